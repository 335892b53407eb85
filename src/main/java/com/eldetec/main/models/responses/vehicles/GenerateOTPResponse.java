package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class GenerateOTPResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("otpNumber")
    private java.lang.String otpNumber;

    public java.lang.String getOtpNumber() {
        return otpNumber;
    }

    public void setOtpNumber(java.lang.String otpNumber) {
        this.otpNumber = otpNumber;
    }
}
