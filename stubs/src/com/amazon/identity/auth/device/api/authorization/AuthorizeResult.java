// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which no registry
// serves. A plain sign-in stand-in: there is no Amazon account service here, so an authorization
// ends with an error and a sign-out succeeds (nobody is signed in).
// A granted authorization: the code and the redirect URI that the app's server exchanges.
package com.amazon.identity.auth.device.api.authorization;

public class AuthorizeResult {
    private final String authorizationCode;
    private final String redirectURI;

    public AuthorizeResult(String authorizationCode, String redirectURI) {
        this.authorizationCode = authorizationCode;
        this.redirectURI = redirectURI;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public String getRedirectURI() {
        return redirectURI;
    }
}
