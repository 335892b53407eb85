package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class CancelRentalRequestData {

    @com.google.gson.annotations.SerializedName("confirmationNumber")
    private java.lang.String confirmationNumber;

    @com.google.gson.annotations.SerializedName("firstName")
    private java.lang.String firstName;

    @com.google.gson.annotations.SerializedName("lastName")
    private java.lang.String lastName;

    @com.google.gson.annotations.SerializedName("mva")
    private java.lang.String mva;

    @com.google.gson.annotations.SerializedName("pickUpDateString")
    private java.lang.String pickUpDateString;

    @com.google.gson.annotations.SerializedName("pickupLocationCode")
    private java.lang.String pickupLocationCode;

    @com.google.gson.annotations.SerializedName("rentalAgreementNumber")
    private java.lang.String rentalAgreementNumber;

    public java.lang.String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(java.lang.String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public java.lang.String getFirstName() {
        return firstName;
    }

    public void setFirstName(java.lang.String firstName) {
        this.firstName = firstName;
    }

    public java.lang.String getLastName() {
        return lastName;
    }

    public void setLastName(java.lang.String lastName) {
        this.lastName = lastName;
    }

    public java.lang.String getMva() {
        return mva;
    }

    public void setMva(java.lang.String mva) {
        this.mva = mva;
    }

    public java.lang.String getPickUpDateString() {
        return pickUpDateString;
    }

    public void setPickUpDateString(java.lang.String pickUpDateString) {
        this.pickUpDateString = pickUpDateString;
    }

    public java.lang.String getPickupLocationCode() {
        return pickupLocationCode;
    }

    public void setPickupLocationCode(java.lang.String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public java.lang.String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public void setRentalAgreementNumber(java.lang.String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }
}
