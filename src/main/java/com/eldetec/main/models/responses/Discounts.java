/*
 * Holds one discount's code, coupon amount and partner id as strings from JSON, and passes them
 * through a Parcel as three strings in a fixed order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Discounts implements Parcelable {

    @SerializedName("discountCode")
    private String discountCode;
    @SerializedName("couponDiscountAmount")
    private String couponDiscountAmount;
    @SerializedName("partnerId")
    private String partnerId;


    public String getDiscountCode() {
        return discountCode;
    }

    public String getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public Discounts() {
    }

    public String getPartnerId() {
        return partnerId;
    }


    /**
     * Writes the code, the amount and the partner id. The parcel constructor must read them back
     * in this same order, or the values end up in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(discountCode);
        out.writeString(couponDiscountAmount);
        out.writeString(partnerId);
    }


    protected Discounts(Parcel in) {
        discountCode = in.readString();
        couponDiscountAmount = in.readString();
        partnerId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds Discounts objects and arrays for Parcel, and the name CREATOR is required for the
     * lookup.
     */
    public static final Creator<Discounts> CREATOR = new Creator<Discounts>() {
        @Override
        public Discounts createFromParcel(Parcel in) {
            return new Discounts(in);
        }

        @Override
        public Discounts[] newArray(int size) {
            return new Discounts[size];
        }
    };

}
