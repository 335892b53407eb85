package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class VerifierOption {

    @com.google.gson.annotations.SerializedName("token")
    private java.lang.String token;

    @com.google.gson.annotations.SerializedName("value")
    private java.lang.String value;

    public java.lang.String getToken() {
        return token;
    }

    public void setToken(java.lang.String token) {
        this.token = token;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }
}
