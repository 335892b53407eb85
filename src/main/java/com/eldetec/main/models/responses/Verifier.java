package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson); travels in SecurityDetails' parcel as a Serializable value. */
public class Verifier implements java.io.Serializable {

    @SerializedName("emailAddress")
    private VerifierOption emailAddress;

    @SerializedName("phoneNumber")
    private VerifierOption phoneNumber;

    public VerifierOption getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(VerifierOption emailAddress) {
        this.emailAddress = emailAddress;
    }

    public VerifierOption getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(VerifierOption phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
