/*
 * Holds one coverage option as Gson parses it from JSON, with prices, the discount and the fee
 * flags kept as strings and Booleans, and lets it travel between Android components as a
 * Parcelable. The parcel constructor and writeToParcel must walk the fields in exactly the same
 * order. That order is not the declaration order: the editable and selected flags come right after
 * the code. Each Boolean is packed into one byte with three states so that null survives the trip,
 * while strings go through writeString and readString, which also keep null.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CoveragesDetails implements Parcelable {

    /**
     * The SerializedName values are the JSON keys and differ from the Java names, so renaming a
     * field is harmless but changing an annotation changes what Gson reads.
     */
    @SerializedName("code")
    private String coveragesCode;
    @SerializedName("editable")
    private Boolean coveragesEditable;
    @SerializedName("label")
    private String coveragesLabel;
    @SerializedName("name")
    private String coveragesName;
    /**
     * Prices and the discount amount stay as the strings received. No parsing or arithmetic
     * happens here, so formatting and currency handling are left to callers.
     */
    @SerializedName("priceForEntireRental")
    private String coveragesPriceForEntireRental;
    @SerializedName("pricePerDay")
    private String coveragesPricePerDay;
    @SerializedName("selectionNote")
    private String coveragesSelectionNote;
    @SerializedName("currency")
    private String coveragesCurrency;
    @SerializedName("selected")
    private Boolean coveragesSelected;
    @SerializedName("savingsApplied")
    private Boolean savingsApplied;
    @SerializedName("discountAmount")
    private String discountAmount;
    @SerializedName("flagColor")
    private String flagColor;
    @SerializedName("flagCopy")
    private String flagCopy;

    @SerializedName("oneTimeFeeApplicable")
    private Boolean oneTimeFeeApplicable;

    @SerializedName("perDayFeeApplicable")
    private Boolean perDayFeeApplicable;

    @SerializedName("lorPriceWithTaxes")
    private String lorPriceWithTaxes;

    public CoveragesDetails() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. A mismatch would shift every later value
     * into the wrong field without any error. Byte 0 becomes null, 1 becomes true, and any other
     * value becomes false.
     */
    protected CoveragesDetails(Parcel in) {
        coveragesCode = in.readString();
        // bufferValue is reused for each tri-state Boolean read below.
        byte bufferValue = in.readByte();
        coveragesEditable = (bufferValue == 0) ? null : bufferValue == 1;
        bufferValue = in.readByte();
        coveragesSelected = (bufferValue == 0) ? null : bufferValue == 1;
        coveragesLabel = in.readString();
        coveragesName = in.readString();
        coveragesPriceForEntireRental = in.readString();
        coveragesPricePerDay = in.readString();
        coveragesSelectionNote = in.readString();
        coveragesCurrency = in.readString();
        bufferValue = in.readByte();
        savingsApplied = (bufferValue == 0) ? null : bufferValue == 1;
        discountAmount = in.readString();
        flagColor = in.readString();
        flagCopy = in.readString();
        bufferValue = in.readByte();
        oneTimeFeeApplicable = (bufferValue == 0) ? null : bufferValue == 1;
        bufferValue = in.readByte();
        perDayFeeApplicable = (bufferValue == 0) ? null : bufferValue == 1;
        lorPriceWithTaxes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coveragesCode);
        // Encodes null as 0, true as 1 and false as 2. For example, an editable flag of false is
        // written as 2 and read back as false, because 2 is neither 0 nor 1.
        dest.writeByte((byte) (coveragesEditable == null ? 0 : coveragesEditable ? 1 : 2));
        dest.writeByte((byte) (coveragesSelected == null ? 0 : coveragesSelected ? 1 : 2));
        dest.writeString(coveragesLabel);
        dest.writeString(coveragesName);
        dest.writeString(coveragesPriceForEntireRental);
        dest.writeString(coveragesPricePerDay);
        dest.writeString(coveragesSelectionNote);
        dest.writeString(coveragesCurrency);
        dest.writeByte((byte) (savingsApplied == null ? 0 : savingsApplied ? 1 : 2));
        dest.writeString(discountAmount);
        dest.writeString(flagColor);
        dest.writeString(flagCopy);
        dest.writeByte((byte) (oneTimeFeeApplicable == null ? 0 : oneTimeFeeApplicable ? 1 : 2));
        dest.writeByte((byte) (perDayFeeApplicable == null ? 0 : perDayFeeApplicable ? 1 : 2));
        dest.writeString(lorPriceWithTaxes);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild single instances and arrays. It must stay public, static, final
     * and named CREATOR so the Parcelable lookup can find it.
     */
    public static final Creator<CoveragesDetails> CREATOR = new Creator<CoveragesDetails>() {
        @Override
        public CoveragesDetails createFromParcel(Parcel in) {
            return new CoveragesDetails(in);
        }

        @Override
        public CoveragesDetails[] newArray(int size) {
            return new CoveragesDetails[size];
        }
    };

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getCoveragesCode() {
        return coveragesCode;
    }

    public void setCoveragesCode(String coveragesCode) {
        this.coveragesCode = coveragesCode;
    }

    public Boolean getCoveragesEditable() {
        return coveragesEditable;
    }

    public void setCoveragesEditable(Boolean coveragesEditable) {
        this.coveragesEditable = coveragesEditable;
    }

    public String getCoveragesCurrency() {
        return coveragesCurrency;
    }

    public String getCoveragesLabel() {
        return coveragesLabel;
    }

    public void setCoveragesLabel(String coveragesLabel) {
        this.coveragesLabel = coveragesLabel;
    }

    public String getCoveragesName() {
        return coveragesName;
    }

    public void setCoveragesName(String coveragesName) {
        this.coveragesName = coveragesName;
    }

    public String getCoveragesPriceForEntireRental() {
        return coveragesPriceForEntireRental;
    }

    public String getCoveragesPricePerDay() {
        return coveragesPricePerDay;
    }

    public void setCoveragesPricePerDay(String coveragesPricePerDay) {
        this.coveragesPricePerDay = coveragesPricePerDay;
    }

    public String getCoveragesSelectionNote() {
        return coveragesSelectionNote;
    }

    public void setCoveragesSelectionNote(String coveragesSelectionNote) {
        this.coveragesSelectionNote = coveragesSelectionNote;
    }

    public Boolean getCoveragesSelected() {
        return coveragesSelected;
    }

    public void setCoveragesSelected(Boolean coveragesSelected) {
        this.coveragesSelected = coveragesSelected;
    }

    /**
     * Returns the Boolean wrapper, so callers that unbox it need a null check for the case where
     * the key was missing from the JSON.
     */
    public Boolean isSavingsApplied() {
        return savingsApplied;
    }

    public String getFlagColor() {
        return flagColor;
    }

    public String getFlagCopy() {
        return flagCopy;
    }

    public Boolean getPerDayFeeApplicable() {
        return perDayFeeApplicable;
    }

    public String getLorPriceWithTaxes() {
        return lorPriceWithTaxes;
    }
}
