package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class Verifier {

    @com.google.gson.annotations.SerializedName("emailAddress")
    private com.eldetec.main.models.responses.EmailAddress emailAddress;

    @com.google.gson.annotations.SerializedName("phoneNumber")
    private com.eldetec.main.models.responses.PhoneNumber phoneNumber;

    public com.eldetec.main.models.responses.EmailAddress getEmailAddress() {
        return emailAddress;
    }

    public com.eldetec.main.models.responses.PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }
}
