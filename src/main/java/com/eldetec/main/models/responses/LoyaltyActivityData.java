package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class LoyaltyActivityData {

    @com.google.gson.annotations.SerializedName("description")
    private java.lang.String description;

    @com.google.gson.annotations.SerializedName("interactionDate")
    private java.lang.String interactionDate;

    @com.google.gson.annotations.SerializedName("interactionType")
    private java.lang.String interactionType;

    @com.google.gson.annotations.SerializedName("pickupDate")
    private java.lang.String pickupDate;

    @com.google.gson.annotations.SerializedName("points")
    private java.lang.String points;

    @com.google.gson.annotations.SerializedName("rentalAgreementNumber")
    private java.lang.String rentalAgreementNumber;

    @com.google.gson.annotations.SerializedName("returnDate")
    private java.lang.String returnDate;

    @com.google.gson.annotations.SerializedName("title")
    private java.lang.String title;

    public java.lang.String getDescription() {
        return description;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    public java.lang.String getInteractionDate() {
        return interactionDate;
    }

    public void setInteractionDate(java.lang.String interactionDate) {
        this.interactionDate = interactionDate;
    }

    public java.lang.String getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(java.lang.String interactionType) {
        this.interactionType = interactionType;
    }

    public java.lang.String getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(java.lang.String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public java.lang.String getPoints() {
        return points;
    }

    public void setPoints(java.lang.String points) {
        this.points = points;
    }

    public java.lang.String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public void setRentalAgreementNumber(java.lang.String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public java.lang.String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(java.lang.String returnDate) {
        this.returnDate = returnDate;
    }

    public java.lang.String getTitle() {
        return title;
    }

    public void setTitle(java.lang.String title) {
        this.title = title;
    }
}
