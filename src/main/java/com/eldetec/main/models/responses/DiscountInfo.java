package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class DiscountInfo implements android.os.Parcelable {

    public DiscountInfo() {
    }

    @com.google.gson.annotations.SerializedName("discountCode")
    private java.lang.String discountCode;

    public java.lang.String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(java.lang.String discountCode) {
        this.discountCode = discountCode;
    }

    @SuppressWarnings("unchecked")
    protected DiscountInfo(android.os.Parcel in) {
        discountCode = in.readString();
    }

    public static final android.os.Parcelable.Creator<DiscountInfo> CREATOR = new android.os.Parcelable.Creator<DiscountInfo>() {
        @Override
        public DiscountInfo createFromParcel(android.os.Parcel in) {
            return new DiscountInfo(in);
        }

        @Override
        public DiscountInfo[] newArray(int size) {
            return new DiscountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(discountCode);
    }
}
