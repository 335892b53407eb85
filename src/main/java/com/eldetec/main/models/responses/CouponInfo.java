package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CouponInfo implements android.os.Parcelable {

    public CouponInfo() {
    }

    @com.google.gson.annotations.SerializedName("couponCode")
    private java.lang.String couponCode;

    @com.google.gson.annotations.SerializedName("couponDescription")
    private java.lang.String couponDescription;

    @com.google.gson.annotations.SerializedName("couponDiscountAmount")
    private java.lang.String couponDiscountAmount;

    @com.google.gson.annotations.SerializedName("nonSupportedCoupon")
    private boolean nonSupportedCoupon;

    public java.lang.String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(java.lang.String couponCode) {
        this.couponCode = couponCode;
    }

    public java.lang.String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(java.lang.String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public java.lang.String getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(java.lang.String couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public boolean isNonSupportedCoupon() {
        return nonSupportedCoupon;
    }

    public void setNonSupportedCoupon(boolean nonSupportedCoupon) {
        this.nonSupportedCoupon = nonSupportedCoupon;
    }

    @SuppressWarnings("unchecked")
    protected CouponInfo(android.os.Parcel in) {
        couponCode = in.readString();
        couponDescription = in.readString();
        couponDiscountAmount = in.readString();
        nonSupportedCoupon = in.readByte() != 0;
    }

    public static final android.os.Parcelable.Creator<CouponInfo> CREATOR = new android.os.Parcelable.Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(android.os.Parcel in) {
            return new CouponInfo(in);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(couponCode);
        dest.writeString(couponDescription);
        dest.writeString(couponDiscountAmount);
        dest.writeByte((byte) (nonSupportedCoupon ? 1 : 0));
    }
}
