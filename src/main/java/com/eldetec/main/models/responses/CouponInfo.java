/*
 * Describes a checked coupon (code, description, discount amount and a not-supported flag) as read
 * from the rental API. It can travel through an Android Parcel and through Java serialization. The
 * Parcel constructor and writeToParcel handle the four fields in one fixed order, so both must
 * change together.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class CouponInfo implements Parcelable, Serializable {

    public CouponInfo() {
    }

    @SerializedName("couponCode")
    private String couponCode;

    @SerializedName("couponDescription")
    private String couponDescription;

    /**
     * The discount amount is kept as the text the API sends, not as a number, so any formatting or
     * arithmetic is left to the caller.
     */
    @SerializedName("couponDiscountAmount")
    private String couponDiscountAmount;

    /**
     * A primitive boolean, so a reply without this key reads as false, meaning "supported".
     */
    @SerializedName("nonSupportedCoupon")
    private boolean nonSupportedCoupon;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public String getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(String couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public boolean isNonSupportedCoupon() {
        return nonSupportedCoupon;
    }

    public void setNonSupportedCoupon(boolean nonSupportedCoupon) {
        this.nonSupportedCoupon = nonSupportedCoupon;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them: three strings, then one byte for the
     * flag.
     */
    @SuppressWarnings("unchecked")
    protected CouponInfo(Parcel in) {
        couponCode = in.readString();
        couponDescription = in.readString();
        couponDiscountAmount = in.readString();
        // Any non-zero byte means true; writeToParcel only ever writes 1 or 0, so true becomes 1
        // and comes back as true.
        nonSupportedCoupon = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CouponInfo> CREATOR = new Parcelable.Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };

    /**
     * 0 means the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(couponCode);
        dest.writeString(couponDescription);
        dest.writeString(couponDiscountAmount);
        dest.writeByte((byte) (nonSupportedCoupon ? 1 : 0));
    }
}
