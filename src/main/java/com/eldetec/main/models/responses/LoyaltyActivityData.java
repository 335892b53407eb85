/*
 * Describes one entry in a customer's loyalty activity list: a title and description, the
 * interaction's date and type, points, and for rentals the agreement number with pickup and return
 * dates. Every field is a String filled by Gson from the matching JSON key, with null for keys
 * that are absent; the class does no parsing or checks.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class LoyaltyActivityData {

    @SerializedName("description")
    private String description;

    /**
     * Date text is kept exactly as sent; formatting and time zone handling are left to callers.
     */
    @SerializedName("interactionDate")
    private String interactionDate;

    @SerializedName("interactionType")
    private String interactionType;

    @SerializedName("pickupDate")
    private String pickupDate;

    /**
     * Points arrive as text, so summing them requires parsing each value and handling null or
     * non-numeric input.
     */
    @SerializedName("points")
    private String points;

    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    @SerializedName("returnDate")
    private String returnDate;

    @SerializedName("title")
    private String title;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInteractionDate() {
        return interactionDate;
    }

    public void setInteractionDate(String interactionDate) {
        this.interactionDate = interactionDate;
    }

    public String getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(String interactionType) {
        this.interactionType = interactionType;
    }

    public String getPickupDate() {
        return pickupDate;
    }

    public void setPickupDate(String pickupDate) {
        this.pickupDate = pickupDate;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
