/*
 * Carries split-billing choices and can move between Android components as a Parcelable, besides
 * being mapped to JSON by Gson. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. The two must change
 * together, or values land in the wrong fields. Amounts and day counts are kept as strings rather
 * than numbers.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SplitBillOptionsData implements Parcelable {

    /**
     * The Android framework looks for this static CREATOR to rebuild instances from a Parcel. It
     * delegates to the protected Parcel constructor and builds typed arrays on request.
     */
    public static final Parcelable.Creator<SplitBillOptionsData> CREATOR = new Parcelable.Creator<SplitBillOptionsData>() {
        @Override
        public SplitBillOptionsData createFromParcel(Parcel source) {
            return new SplitBillOptionsData(source);
        }

        @Override
        public SplitBillOptionsData[] newArray(int size) {
            return new SplitBillOptionsData[size];
        }
    };

    @SerializedName("allowSplitBill")
    private boolean allowSplitBill;

    @SerializedName("splitOnBasis")
    private String splitOnBasis;

    @SerializedName("secondCardDays")
    private String secondCardDays;

    @SerializedName("secondCardAmount")
    private String secondCardAmount;

    @SerializedName("primaryCardAmount")
    private String primaryCardAmount;

    @SerializedName("cardDetails")
    private List<CardDetails> cardDetails;

    @SerializedName("splitOnAncillaries")
    private SplitOnAncillaries splitOnAncillaries;

    /**
     * Reads fields in exactly the order writeToParcel writes them: flag, four strings, card list,
     * ancillaries.
     */
    protected SplitBillOptionsData(Parcel in) {
        // Any non-zero byte means true. writeToParcel only ever writes 1 or 0.
        this.allowSplitBill = in.readByte() != 0;
        this.splitOnBasis = in.readString();
        this.secondCardDays = in.readString();
        this.secondCardAmount = in.readString();
        this.primaryCardAmount = in.readString();
        // Uses CardDetails.CREATOR for each element. A list written as null by writeTypedList
        // comes back as null, not as an empty list.
        this.cardDetails = in.createTypedArrayList(CardDetails.CREATOR);
        // Passes the class loader of SplitOnAncillaries so its class can be resolved from the name
        // stored in the parcel. A null written earlier reads back as null.
        this.splitOnAncillaries = in.readParcelable(SplitOnAncillaries.class.getClassLoader());
    }

    /**
     * Empty constructor, which leaves all fields at their defaults. It is used when building an
     * instance by hand or through Gson.
     */
    public SplitBillOptionsData() {
    }

    public boolean getAllowSplitBill() {
        return allowSplitBill;
    }

    public void setAllowSplitBill(boolean allowSplitBill) {
        this.allowSplitBill = allowSplitBill;
    }

    public String getSplitOnBasis() {
        return splitOnBasis;
    }

    public void setSplitOnBasis(String splitOnBasis) {
        this.splitOnBasis = splitOnBasis;
    }

    public String getSecondCardDays() {
        return secondCardDays;
    }

    public void setSecondCardDays(String secondCardDays) {
        this.secondCardDays = secondCardDays;
    }

    public List<CardDetails> getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(List<CardDetails> cardDetails) {
        this.cardDetails = cardDetails;
    }

    public String getSecondCardAmount() {
        return secondCardAmount;
    }

    public void setSecondCardAmount(String secondCardAmount) {
        this.secondCardAmount = secondCardAmount;
    }

    public String getPrimaryCardAmount() {
        return primaryCardAmount;
    }

    public void setPrimaryCardAmount(String primaryCardAmount) {
        this.primaryCardAmount = primaryCardAmount;
    }

    public SplitOnAncillaries getSplitOnAncillaries() {
        return splitOnAncillaries;
    }

    public void setSplitOnAncillaries(SplitOnAncillaries splitOnAncillaries) {
        this.splitOnAncillaries = splitOnAncillaries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel has no boolean write, so the flag is stored as one byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.allowSplitBill ? (byte) 1 : (byte) 0);
        dest.writeString(this.splitOnBasis);
        dest.writeString(this.secondCardDays);
        dest.writeString(this.secondCardAmount);
        dest.writeString(this.primaryCardAmount);
        dest.writeTypedList(this.cardDetails);
        // Writes the class name before the object's own data, and forwards flags to its
        // writeToParcel.
        dest.writeParcelable(this.splitOnAncillaries, flags);
    }
}
