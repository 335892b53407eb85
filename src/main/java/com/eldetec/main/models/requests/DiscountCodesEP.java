package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class DiscountCodesEP extends com.eldetec.main.models.requests.DiscountCodes {

    public DiscountCodesEP() {
    }

    @com.google.gson.annotations.SerializedName("companyName")
    private java.lang.String companyName;

    @com.google.gson.annotations.SerializedName("discountCode")
    private java.lang.String discountCode;

    @com.google.gson.annotations.SerializedName("positionInd")
    private java.lang.Integer positionInd;

    @com.google.gson.annotations.SerializedName("primary")
    private java.lang.Boolean primary;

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

    public java.lang.Integer getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(java.lang.Integer positionInd) {
        this.positionInd = positionInd;
    }

    public java.lang.Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(java.lang.Boolean primary) {
        this.primary = primary;
    }

    @SuppressWarnings("unchecked")
    protected DiscountCodesEP(android.os.Parcel in) {
        super(in);
        companyName = in.readString();
        discountCode = in.readString();
        positionInd = (java.lang.Integer) in.readValue(DiscountCodesEP.class.getClassLoader());
        primary = (java.lang.Boolean) in.readValue(DiscountCodesEP.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<DiscountCodesEP> CREATOR = new android.os.Parcelable.Creator<DiscountCodesEP>() {
        @Override
        public DiscountCodesEP createFromParcel(android.os.Parcel in) {
            return new DiscountCodesEP(in);
        }

        @Override
        public DiscountCodesEP[] newArray(int size) {
            return new DiscountCodesEP[size];
        }
    };

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(companyName);
        dest.writeString(discountCode);
        dest.writeValue(positionInd);
        dest.writeValue(primary);
    }
}
