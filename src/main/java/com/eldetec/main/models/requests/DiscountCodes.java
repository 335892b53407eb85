/*
 * Pairs a company name with a discount code. The pair is sent as JSON through Gson and passed
 * between Android components as a Parcelable, and the two strings are written and read in the same
 * fixed order.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class DiscountCodes implements Parcelable {

    public DiscountCodes() {
    }

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("discountCode")
    private String discountCode;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    /**
     * Reads companyName, then discountCode, matching writeToParcel; swapping the order on either
     * side would put each value into the other field.
     */
    @SuppressWarnings("unchecked")
    protected DiscountCodes(Parcel in) {
        companyName = in.readString();
        discountCode = in.readString();
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel; newArray only
     * allocates the array.
     */
    public static final Parcelable.Creator<DiscountCodes> CREATOR = new Parcelable.Creator<DiscountCodes>() {
        @Override
        public DiscountCodes createFromParcel(Parcel in) {
            return new DiscountCodes(in);
        }

        @Override
        public DiscountCodes[] newArray(int size) {
            return new DiscountCodes[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(discountCode);
    }
}
