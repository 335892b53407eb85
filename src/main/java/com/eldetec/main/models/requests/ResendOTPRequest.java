package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ResendOTPRequest extends com.eldetec.main.models.Request {

    @com.google.gson.annotations.SerializedName("securityDetails")
    private com.eldetec.main.models.responses.SecurityDetails securityDetails;

    public com.eldetec.main.models.responses.SecurityDetails getSecurityDetails() {
        return securityDetails;
    }

    public void setSecurityDetails(com.eldetec.main.models.responses.SecurityDetails securityDetails) {
        this.securityDetails = securityDetails;
    }
}
