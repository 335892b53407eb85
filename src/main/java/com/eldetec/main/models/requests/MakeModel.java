package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class MakeModel {

    @com.google.gson.annotations.SerializedName("countryCode")
    private java.lang.String countryCode;

    @com.google.gson.annotations.SerializedName("makeCode")
    private java.lang.String makeCode;

    @com.google.gson.annotations.SerializedName("makeModelCode")
    private java.lang.String makeModelCode;

    public void setCountryCode(java.lang.String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMakeCode(java.lang.String makeCode) {
        this.makeCode = makeCode;
    }

    public void setMakeModelCode(java.lang.String makeModelCode) {
        this.makeModelCode = makeModelCode;
    }
}
