// Stand-in for the Login with Amazon SDK (com.amazon.identity.auth.device), which no registry
// serves. A plain sign-in stand-in: there is no Amazon account service here, so an authorization
// ends with an error and a sign-out succeeds (nobody is signed in).
// A scope of customer data asked for.
package com.amazon.identity.auth.device.api.authorization;

public class ProfileScope {
    private final String name;

    private ProfileScope(String name) {
        this.name = name;
    }

    public static ProfileScope profile() {
        return new ProfileScope("profile");
    }

}
