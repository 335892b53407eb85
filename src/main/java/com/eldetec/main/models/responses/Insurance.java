/*
 * Describes one insurance or coverage option read from JSON, with prices and day counts kept as
 * strings exactly as received. Four fields are Boolean wrappers, so each one can be true, false,
 * or absent. The parcel keeps that third state by encoding each wrapper in a byte. The two fee
 * getters collapse the absent state to false.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Insurance implements Parcelable {

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    /**
     * Boolean wrapper rather than a primitive: null means the JSON did not supply the key. The
     * parcel encoding below preserves that.
     */
    @SerializedName("optedInProfile")
    private Boolean optedInProfile;

    @SerializedName("priceDeterminedAt")
    private String priceDeterminedAt;

    @SerializedName("pricePerDay")
    private String pricePerDay;

    @SerializedName("label")
    private String label;

    @SerializedName("coverageValue")
    private String coverageValue;

    /**
     * The JSON key is "editable", while the field is coveragesEditable. No getter or setter for it
     * is defined in this class.
     */
    @SerializedName("editable")
    private Boolean coveragesEditable;

    @SerializedName("priceForEntireRental")
    private String priceForEntireRental;

    @SerializedName("noOfDays")
    private String noOfDays;

    @SerializedName("oneTimeFeeApplicable")
    private Boolean oneTimeFeeApplicable;

    @SerializedName("perDayFeeApplicable")
    private Boolean perDayFeeApplicable;

    @SerializedName("wizardCode")
    private String wizardCode;

    @SerializedName("statusIndicator")
    private String statusIndicator;

    @SerializedName("totalCharges")
    private String totalCharges;

    public Insurance() {
    }

    /**
     * The strings and tri-state bytes are read in the same interleaved order that writeToParcel
     * wrote them.
     */
    protected Insurance(Parcel in) {
        code = in.readString();
        name = in.readString();
        byte tmpOptedInProfile = in.readByte();
        // Decoding: 0 becomes null, 1 becomes true, and any other byte becomes false. For example,
        // a stored false is written as 2, and 2 == 1 yields false.
        optedInProfile = tmpOptedInProfile == 0 ? null : tmpOptedInProfile == 1;
        priceDeterminedAt = in.readString();
        pricePerDay = in.readString();
        label = in.readString();
        coverageValue = in.readString();
        byte tmpCoveragesEditable = in.readByte();
        coveragesEditable = tmpCoveragesEditable == 0 ? null : tmpCoveragesEditable == 1;
        priceForEntireRental = in.readString();
        noOfDays = in.readString();
        byte tmpOneTimeFeeApplicable = in.readByte();
        oneTimeFeeApplicable = tmpOneTimeFeeApplicable == 0 ? null : tmpOneTimeFeeApplicable == 1;
        byte tmpPerDayFeeApplicable = in.readByte();
        perDayFeeApplicable = tmpPerDayFeeApplicable == 0 ? null : tmpPerDayFeeApplicable == 1;
        wizardCode = in.readString();
        statusIndicator = in.readString();
        totalCharges = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        // Encoding: null becomes 0, true becomes 1, false becomes 2. Using 0 for null is what lets
        // the reader tell an absent value from false.
        dest.writeByte((byte) (optedInProfile == null ? 0 : optedInProfile ? 1 : 2));
        dest.writeString(priceDeterminedAt);
        dest.writeString(pricePerDay);
        dest.writeString(label);
        dest.writeString(coverageValue);
        dest.writeByte((byte) (coveragesEditable == null ? 0 : coveragesEditable ? 1 : 2));
        dest.writeString(priceForEntireRental);
        dest.writeString(noOfDays);
        dest.writeByte((byte) (oneTimeFeeApplicable == null ? 0 : oneTimeFeeApplicable ? 1 : 2));
        dest.writeByte((byte) (perDayFeeApplicable == null ? 0 : perDayFeeApplicable ? 1 : 2));
        dest.writeString(wizardCode);
        dest.writeString(statusIndicator);
        dest.writeString(totalCharges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getPriceForEntireRental() {
        return priceForEntireRental;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getOptedInProfile() {
        return optedInProfile;
    }

    public void setOptedInProfile(Boolean optedInProfile) {
        this.optedInProfile = optedInProfile;
    }

    public String getPriceDeterminedAt() {
        return priceDeterminedAt;
    }

    public String getPricePerDay() {
        return pricePerDay;
    }

    public String getCoverageValue() {
        return coverageValue;
    }

    public void setCoverageValue(String coverageValue) {
        this.coverageValue = coverageValue;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }

    /**
     * Treats an absent (null) value as false, so callers never unbox a null here.
     */
    public boolean isOneTimeFeeApplicable() {
        return oneTimeFeeApplicable == null ? false : oneTimeFeeApplicable;
    }

    /**
     * Takes a primitive boolean, so once set, the field can no longer return to null through this
     * setter.
     */
    public void setOneTimeFeeApplicable(boolean oneTimeFeeApplicable) {
        this.oneTimeFeeApplicable = oneTimeFeeApplicable;
    }

    /**
     * Same null-as-false rule as isOneTimeFeeApplicable.
     */
    public boolean isPerDayFeeApplicable() {
        return perDayFeeApplicable == null ? false : perDayFeeApplicable;
    }

    public void setPerDayFeeApplicable(boolean perDayFeeApplicable) {
        this.perDayFeeApplicable = perDayFeeApplicable;
    }

    public String getWizardCode() {
        return wizardCode;
    }

    public void setWizardCode(String wizardCode) {
        this.wizardCode = wizardCode;
    }

    public String getStatusIndicator() {
        return statusIndicator;
    }

    public String getTotalCharges() {
        return totalCharges;
    }

    public static final Creator<Insurance> CREATOR = new Creator<Insurance>() {
        @Override
        public Insurance createFromParcel(Parcel in) {
            return new Insurance(in);
        }

        @Override
        public Insurance[] newArray(int size) {
            return new Insurance[size];
        }
    };
}
