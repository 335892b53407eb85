package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class MakeModel {

    @com.google.gson.annotations.SerializedName("countryCode")
    private java.lang.String countryCode;

    @com.google.gson.annotations.SerializedName("makeCode")
    private java.lang.String makeCode;

    @com.google.gson.annotations.SerializedName("makeModelCode")
    private java.lang.String makeModelCode;

    public java.lang.String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(java.lang.String countryCode) {
        this.countryCode = countryCode;
    }

    public java.lang.String getMakeCode() {
        return makeCode;
    }

    public void setMakeCode(java.lang.String makeCode) {
        this.makeCode = makeCode;
    }

    public java.lang.String getMakeModelCode() {
        return makeModelCode;
    }

    public void setMakeModelCode(java.lang.String makeModelCode) {
        this.makeModelCode = makeModelCode;
    }
}
