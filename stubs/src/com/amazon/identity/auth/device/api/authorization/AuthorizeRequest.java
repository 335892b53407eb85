// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which no registry
// serves. A plain sign-in stand-in: there is no Amazon account service here, so an authorization
// ends with an error and a sign-out succeeds (nobody is signed in).
// What an authorization asks for: scopes, grant type and the PKCE challenge.
package com.amazon.identity.auth.device.api.authorization;

import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.ArrayList;
import java.util.List;

public class AuthorizeRequest {

    public enum GrantType {
        ACCESS_TOKEN,
        AUTHORIZATION_CODE
    }

    private final RequestContext requestContext;
    private final List<ProfileScope> scopes;
    private final GrantType grantType;
    private final String codeChallenge;
    private final String codeChallengeMethod;

    private AuthorizeRequest(Builder builder) {
        requestContext = builder.requestContext;
        scopes = builder.scopes;
        grantType = builder.grantType;
        codeChallenge = builder.codeChallenge;
        codeChallengeMethod = builder.codeChallengeMethod;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public static class Builder {
        private final RequestContext requestContext;
        private final List<ProfileScope> scopes = new ArrayList<>();
        private GrantType grantType = GrantType.ACCESS_TOKEN;
        private String codeChallenge;
        private String codeChallengeMethod;

        public Builder(RequestContext requestContext) {
            this.requestContext = requestContext;
        }

        public Builder addScopes(ProfileScope... profileScopes) {
            for (ProfileScope scope : profileScopes) {
                scopes.add(scope);
            }
            return this;
        }

        public Builder forGrantType(GrantType type) {
            grantType = type;
            return this;
        }

        public Builder withProofKeyParameters(String challenge, String method) {
            codeChallenge = challenge;
            codeChallengeMethod = method;
            return this;
        }

        public AuthorizeRequest build() {
            return new AuthorizeRequest(this);
        }
    }
}
