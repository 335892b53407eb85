package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class DiscountCodes implements android.os.Parcelable {

    public DiscountCodes() {
    }

    @com.google.gson.annotations.SerializedName("companyName")
    private java.lang.String companyName;

    @com.google.gson.annotations.SerializedName("discountCode")
    private java.lang.String discountCode;

    public java.lang.String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(java.lang.String companyName) {
        this.companyName = companyName;
    }

    public java.lang.String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(java.lang.String discountCode) {
        this.discountCode = discountCode;
    }

    @SuppressWarnings("unchecked")
    protected DiscountCodes(android.os.Parcel in) {
        companyName = in.readString();
        discountCode = in.readString();
    }

    public static final android.os.Parcelable.Creator<DiscountCodes> CREATOR = new android.os.Parcelable.Creator<DiscountCodes>() {
        @Override
        public DiscountCodes createFromParcel(android.os.Parcel in) {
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
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(companyName);
        dest.writeString(discountCode);
    }
}
