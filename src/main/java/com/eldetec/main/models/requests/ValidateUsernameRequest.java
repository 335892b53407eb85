package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ValidateUsernameRequest extends com.eldetec.main.models.Request {

    public ValidateUsernameRequest() {
    }

    public ValidateUsernameRequest(java.lang.String arg0) {
    }
}
