package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ValidateOTPRequest extends com.eldetec.main.models.Request {

    @com.google.gson.annotations.SerializedName("validateRequest")
    private java.lang.String validateRequest;

    public java.lang.String getValidateRequest() {
        return validateRequest;
    }

    public void setValidateRequest(java.lang.String validateRequest) {
        this.validateRequest = validateRequest;
    }
}
