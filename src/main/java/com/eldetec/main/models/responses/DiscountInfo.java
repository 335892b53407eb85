/*
 * Holds one discount code from the rental API and lets it travel through an Android Parcel. The
 * code goes through writeString and readString, which keep null, so an object with no code comes
 * back with none.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class DiscountInfo implements Parcelable {

    public DiscountInfo() {
    }

    @SerializedName("discountCode")
    private String discountCode;

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    /**
     * Must read exactly what writeToParcel writes; if a field is added, it has to be written and
     * read in the same position on both sides.
     */
    @SuppressWarnings("unchecked")
    protected DiscountInfo(Parcel in) {
        discountCode = in.readString();
    }

    public static final Parcelable.Creator<DiscountInfo> CREATOR = new Parcelable.Creator<DiscountInfo>() {
        @Override
        public DiscountInfo createFromParcel(Parcel in) {
            return new DiscountInfo(in);
        }

        @Override
        public DiscountInfo[] newArray(int size) {
            return new DiscountInfo[size];
        }
    };

    /**
     * 0 means no file descriptors are held in the parcelled form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(discountCode);
    }
}
