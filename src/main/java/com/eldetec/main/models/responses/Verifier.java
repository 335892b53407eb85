package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class Verifier {

    @com.google.gson.annotations.SerializedName("emailAddress")
    private java.lang.String emailAddress;

    @com.google.gson.annotations.SerializedName("phoneNumber")
    private com.eldetec.main.models.responses.PhoneNumber phoneNumber;

    public java.lang.String getEmailAddress() {
        return emailAddress;
    }

    public com.eldetec.main.models.responses.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
