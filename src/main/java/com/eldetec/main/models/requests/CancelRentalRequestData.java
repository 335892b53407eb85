/*
 * Holds the identifiers that name a rental to cancel, all as Strings with plain getters and
 * setters: confirmation and agreement numbers, renter's first and last name, mva, pick-up date and
 * pick-up location code. Nothing here formats or validates them. Every value is sent as the caller
 * set it, and unset ones stay null.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class CancelRentalRequestData {

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("mva")
    private String mva;

    /**
     * The key is pickUpDateString with a capital U, while the location key below is
     * pickupLocationCode; the annotation strings fix these spellings, so changing either one
     * changes the key that is sent.
     */
    @SerializedName("pickUpDateString")
    private String pickUpDateString;

    @SerializedName("pickupLocationCode")
    private String pickupLocationCode;

    /**
     * rentalAgreementNumber is a String, so leading zeros or letters in it are kept exactly as
     * given.
     */
    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMva() {
        return mva;
    }

    public void setMva(String mva) {
        this.mva = mva;
    }

    public String getPickUpDateString() {
        return pickUpDateString;
    }

    public void setPickUpDateString(String pickUpDateString) {
        this.pickUpDateString = pickUpDateString;
    }

    public String getPickupLocationCode() {
        return pickupLocationCode;
    }

    public void setPickupLocationCode(String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }
}
