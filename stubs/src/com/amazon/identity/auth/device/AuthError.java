// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which no registry
// serves. A plain sign-in stand-in: there is no Amazon account service here, so an authorization
// ends with an error and a sign-out succeeds (nobody is signed in).
// The error of an authorization.
package com.amazon.identity.auth.device;

public class AuthError extends Exception {

    public enum ERROR_TYPE {
        ERROR_UNKNOWN,
        ERROR_SERVER_REPSONSE
    }

    private final ERROR_TYPE type;

    public AuthError(String message, ERROR_TYPE type) {
        super(message);
        this.type = type;
    }


    @Override
    public String toString() {
        return "AuthError " + type + ": " + getMessage();
    }
}
