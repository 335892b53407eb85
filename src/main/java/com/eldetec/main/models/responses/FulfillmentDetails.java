/*
 * Gson model of fulfillment and reward amounts that also travels as a Parcelable. Every field
 * carries Expose with serialize and deserialize set to true. A Gson instance built to require
 * Expose therefore still reads and writes all ten fields. The parcel holds four strings followed
 * by six doubles. The Parcel constructor reads them back in exactly that sequence.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FulfillmentDetails implements Parcelable {

    @Expose(serialize = true, deserialize = true)
    @SerializedName("memberId")
    private String memberId;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("partnerCode")
    private String partnerCode;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("partnerStatus")
    private String partnerStatus;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("awdFulfillmentType")
    private String awdFulfillmentType;

    /**
     * The amounts are primitive doubles. When a JSON key is absent, Gson builds the object through
     * the no-arg constructor and the field stays 0.0, so a missing value cannot be told apart from
     * a real zero.
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("giftCardPercent")
    private double giftCardPercent;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("giftCardAmount")
    private double giftCardAmount;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("modifiedRewardAmount")
    private double modifiedRewardAmount;

    /**
     * The field is named currentRewardAmount but maps to the JSON key "currentRewardBaseAmount".
     */
    @Expose(serialize = true, deserialize = true)
    @SerializedName("currentRewardBaseAmount")
    private double currentRewardAmount;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("originalRewardBaseAmount")
    private double originalRewardBaseAmount;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("amountOnHold")
    private double amountOnHold;

    public String getAwdFulfillmentType() {
        return awdFulfillmentType;
    }


    public double getAmountOnHold() {
        return amountOnHold;
    }

    /**
     * Layout: memberId, partnerCode, partnerStatus, awdFulfillmentType, then giftCardPercent,
     * giftCardAmount, modifiedRewardAmount, currentRewardAmount, originalRewardBaseAmount,
     * amountOnHold. Any change here needs the same change in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.memberId);
        parcel.writeString(this.partnerCode);
        parcel.writeString(this.partnerStatus);
        parcel.writeString(this.awdFulfillmentType);
        parcel.writeDouble(this.giftCardPercent);
        parcel.writeDouble(this.giftCardAmount);
        parcel.writeDouble(this.modifiedRewardAmount);
        parcel.writeDouble(this.currentRewardAmount);
        parcel.writeDouble(this.originalRewardBaseAmount);
        parcel.writeDouble(this.amountOnHold);
    }

    public FulfillmentDetails() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FulfillmentDetails> CREATOR
            = new Creator<FulfillmentDetails>() {
        public FulfillmentDetails createFromParcel(Parcel in) {
            return new FulfillmentDetails(in);
        }

        public FulfillmentDetails[] newArray(int size) {
            return new FulfillmentDetails[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. A missing or swapped read would put one amount into
     * another field without any error.
     */
    protected FulfillmentDetails(Parcel in) {
        this.memberId = in.readString();
        this.partnerCode = in.readString();
        this.partnerStatus = in.readString();
        this.awdFulfillmentType = in.readString();
        this.giftCardPercent = in.readDouble();
        this.giftCardAmount = in.readDouble();
        this.modifiedRewardAmount = in.readDouble();
        this.currentRewardAmount = in.readDouble();
        this.originalRewardBaseAmount = in.readDouble();
        this.amountOnHold = in.readDouble();
    }
}
