package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ValidateUsernameRequest extends com.eldetec.main.models.Request {

    public ValidateUsernameRequest() {
    }

    @com.google.gson.annotations.SerializedName("userName")
    private java.lang.String userName;

    public ValidateUsernameRequest(java.lang.String userName) {
        this.userName = userName;
    }
}
