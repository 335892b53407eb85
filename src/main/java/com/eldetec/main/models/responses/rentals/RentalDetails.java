/*
 * Holds the core facts of one rental: confirmation and agreement identifiers, pickup and return
 * times as strings, the total charge with its currency, car groups, terms link, rental length and
 * a few flags. Gson fills it through the public no-argument constructor and @SerializedName keys,
 * and setters let callers replace some values. The Parcel constructor and writeToParcel copy all
 * sixteen fields in one shared order.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RentalDetails implements Parcelable {
    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("rentalAgreementPrefix")
    private String rentalAgreementPrefix;

    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    @SerializedName("gateExitCompleted")
    private boolean gateExitCompleted;

    /**
     * Times are kept as the server's strings; no method here parses or compares them, so their
     * format is whatever the response carries.
     */
    @SerializedName("pickupDateTime")
    private String pickupDateTime;

    @SerializedName("returnDateTime")
    private String returnDateTime;

    private String changedReturnDateTime;

    /**
     * A double, unlike the string amounts in InsuranceCharge; it is parceled with writeDouble and
     * readDouble at the eighth position, and a missing key leaves 0.0.
     */
    @SerializedName("totalCharge")
    private double totalCharge;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("carGroupCharged")
    private String carGroupCharged;

    @SerializedName("carGroupRented")
    private String carGroupRented;

    @SerializedName("termsURL")
    private String termsURL;

    @SerializedName("lengthOfRental")
    private String lengthOfRental;

    @SerializedName("contextualMessages")
    private String contextualMessages;

    /**
     * Gson matches on the annotation's key, not on the field name, which carries an extra is
     * prefix; changing the key changes what is read.
     */
    @SerializedName("amazonAWDRental")
    private boolean isAmazonAWDRental;

    @SerializedName("discountCode")
    private String discountCode;

    /**
     * Gives Gson and hand-built instances a starting point where all fields are null, false or
     * 0.0.
     */
    public RentalDetails() {
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getRentalAgreementPrefix() {
        return rentalAgreementPrefix;
    }

    public void setRentalAgreementPrefix(String rentalAgreementPrefix) {
        this.rentalAgreementPrefix = rentalAgreementPrefix;
    }

    public String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public boolean isGateExitCompleted() {
        return gateExitCompleted;
    }

    public void setGateExitCompleted(boolean gateExitCompleted) {
        this.gateExitCompleted = gateExitCompleted;
    }

    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public String getReturnDateTime() {
        return returnDateTime;
    }

    public void setReturnDateTime(String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public double getTotalCharge() {
        return totalCharge;
    }

    public void setTotalCharge(double totalCharge) {
        this.totalCharge = totalCharge;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCarGroupCharged() {
        return carGroupCharged;
    }

    public String getCarGroupRented() {
        return carGroupRented;
    }

    public String getTermsURL() {
        return termsURL;
    }

    public void setTermsURL(String termsURL) {
        this.termsURL = termsURL;
    }

    public String getChangedReturnDateTime() {
        return changedReturnDateTime;
    }

    public void setChangedReturnDateTime(String changedReturnDateTime) {
        this.changedReturnDateTime = changedReturnDateTime;
    }

    public String getContextualMessages() {
        return contextualMessages;
    }

    public boolean isAmazonAWDRental() {
        return isAmazonAWDRental;
    }

    public String getLengthOfRental() {
        return lengthOfRental;
    }

    public void setLengthOfRental(String lengthOfRental) {
        this.lengthOfRental = lengthOfRental;
    }

    /**
     * Reads sixteen values in writeToParcel's order: strings, two booleans as single bytes at the
     * fourth and fifteenth positions, and the double at the eighth. Moving a line on one side only
     * shifts every later value.
     */
    protected RentalDetails(Parcel in) {
        confirmationNumber = in.readString();
        rentalAgreementPrefix = in.readString();
        rentalAgreementNumber = in.readString();
        gateExitCompleted = in.readByte() != 0;
        pickupDateTime = in.readString();
        returnDateTime = in.readString();
        changedReturnDateTime = in.readString();
        totalCharge = in.readDouble();
        currencyCode = in.readString();
        carGroupCharged = in.readString();
        carGroupRented = in.readString();
        termsURL = in.readString();
        lengthOfRental = in.readString();
        contextualMessages = in.readString();
        isAmazonAWDRental = in.readByte() != 0;
        discountCode = in.readString();
    }

    public static final Creator<RentalDetails> CREATOR = new Creator<RentalDetails>() {
        @Override
        public RentalDetails createFromParcel(Parcel in) {
            return new RentalDetails(in);
        }

        @Override
        public RentalDetails[] newArray(int size) {
            return new RentalDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes booleans as 1 or 0, so a true gateExitCompleted becomes 1 and reads back as true
     * through the != 0 test; strings may be null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(confirmationNumber);
        dest.writeString(rentalAgreementPrefix);
        dest.writeString(rentalAgreementNumber);
        dest.writeByte((byte) (gateExitCompleted ? 1 : 0));
        dest.writeString(pickupDateTime);
        dest.writeString(returnDateTime);
        dest.writeString(changedReturnDateTime);
        dest.writeDouble(totalCharge);
        dest.writeString(currencyCode);
        dest.writeString(carGroupCharged);
        dest.writeString(carGroupRented);
        dest.writeString(termsURL);
        dest.writeString(lengthOfRental);
        dest.writeString(contextualMessages);
        dest.writeByte((byte) (isAmazonAWDRental ? 1 : 0));
        dest.writeString(discountCode);
    }
}
