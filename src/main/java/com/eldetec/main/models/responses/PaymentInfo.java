package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PaymentInfo implements android.os.Parcelable {

    public PaymentInfo() {
    }

    @com.google.gson.annotations.SerializedName("amountDue")
    private java.lang.String amountDue;

    @com.google.gson.annotations.SerializedName("prePaidAmount")
    private java.lang.String prePaidAmount;

    @com.google.gson.annotations.SerializedName("primaryMethodofPayment")
    private java.lang.String primaryMethodofPayment;

    public java.lang.String getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(java.lang.String amountDue) {
        this.amountDue = amountDue;
    }

    public java.lang.String getPrePaidAmount() {
        return prePaidAmount;
    }

    public void setPrePaidAmount(java.lang.String prePaidAmount) {
        this.prePaidAmount = prePaidAmount;
    }

    public java.lang.String getPrimaryMethodofPayment() {
        return primaryMethodofPayment;
    }

    public void setPrimaryMethodofPayment(java.lang.String primaryMethodofPayment) {
        this.primaryMethodofPayment = primaryMethodofPayment;
    }

    @SuppressWarnings("unchecked")
    protected PaymentInfo(android.os.Parcel in) {
        amountDue = in.readString();
        prePaidAmount = in.readString();
        primaryMethodofPayment = in.readString();
    }

    public static final android.os.Parcelable.Creator<PaymentInfo> CREATOR = new android.os.Parcelable.Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(android.os.Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(amountDue);
        dest.writeString(prePaidAmount);
        dest.writeString(primaryMethodofPayment);
    }
}
