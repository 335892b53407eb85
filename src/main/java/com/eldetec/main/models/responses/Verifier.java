package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class Verifier {

    @com.google.gson.annotations.SerializedName("emailAddress")
    private com.eldetec.main.models.responses.VerifierOption emailAddress;

    @com.google.gson.annotations.SerializedName("phoneNumber")
    private com.eldetec.main.models.responses.VerifierOption phoneNumber;

    public com.eldetec.main.models.responses.VerifierOption getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(com.eldetec.main.models.responses.VerifierOption emailAddress) {
        this.emailAddress = emailAddress;
    }

    public com.eldetec.main.models.responses.VerifierOption getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(com.eldetec.main.models.responses.VerifierOption phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
