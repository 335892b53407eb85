/*
 * Extends DiscountCodes with a position and a primary flag. Its parcel layout is the parent's two
 * strings followed by these two values, and its own CREATOR builds the subclass.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class DiscountCodesEP extends DiscountCodes {

    public DiscountCodesEP() {
    }

    @SerializedName("positionInd")
    private Integer positionInd;

    /**
     * Both added fields are wrapper types, so they can be null. isPrimary returns the Boolean
     * itself, and unboxing a null result into a boolean throws.
     */
    @SerializedName("primary")
    private Boolean primary;

    public Integer getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(Integer positionInd) {
        this.positionInd = positionInd;
    }

    public Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(Boolean primary) {
        this.primary = primary;
    }

    @SuppressWarnings("unchecked")
    protected DiscountCodesEP(Parcel in) {
        // super(in) consumes the parent's strings first, matching super.writeToParcel in
        // writeToParcel. readValue then restores positionInd and primary, null included.
        super(in);
        positionInd = (Integer) in.readValue(DiscountCodesEP.class.getClassLoader());
        primary = (Boolean) in.readValue(DiscountCodesEP.class.getClassLoader());
    }

    public static final Parcelable.Creator<DiscountCodesEP> CREATOR = new Parcelable.Creator<DiscountCodesEP>() {
        @Override
        public DiscountCodesEP createFromParcel(Parcel in) {
            return new DiscountCodesEP(in);
        }

        @Override
        public DiscountCodesEP[] newArray(int size) {
            return new DiscountCodesEP[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(positionInd);
        dest.writeValue(primary);
    }
}
