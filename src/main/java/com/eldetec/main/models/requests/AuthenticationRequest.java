package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class AuthenticationRequest extends com.eldetec.main.models.Request {

    public AuthenticationRequest() {
    }

    @com.google.gson.annotations.SerializedName("authDetails")
    private com.eldetec.main.models.requests.AuthDetails authDetails;

    public AuthenticationRequest(com.eldetec.main.views.models.UserData arg0, int arg1) {
    }

    public com.eldetec.main.models.requests.AuthDetails getAuthDetails() {
        return authDetails;
    }
}
