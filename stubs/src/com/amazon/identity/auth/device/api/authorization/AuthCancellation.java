// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which no registry
// serves. A plain sign-in stand-in: there is no Amazon account service here, so an authorization
// ends with an error and a sign-out succeeds (nobody is signed in).
// Why an authorization was cancelled.
package com.amazon.identity.auth.device.api.authorization;

public class AuthCancellation {

    public enum Cause {
        FAILED_AUTHENTICATION,
        CANCEL
    }

    private final Cause cause;
    private final String description;

    public AuthCancellation(Cause cause, String description) {
        this.cause = cause;
        this.description = description;
    }

    public Cause getCause() {
        return cause;
    }

    public String getDescription() {
        return description;
    }
}
