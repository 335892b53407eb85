package com.eldetec.main.models;

// GENERATED-SHELL
public class CSDetails implements android.os.Parcelable {

    public CSDetails() {
    }

    @com.google.gson.annotations.SerializedName("transactionId")
    private java.lang.String transactionId;

    public java.lang.String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(java.lang.String transactionId) {
        this.transactionId = transactionId;
    }

    @SuppressWarnings("unchecked")
    protected CSDetails(android.os.Parcel in) {
        transactionId = in.readString();
    }

    public static final android.os.Parcelable.Creator<CSDetails> CREATOR = new android.os.Parcelable.Creator<CSDetails>() {
        @Override
        public CSDetails createFromParcel(android.os.Parcel in) {
            return new CSDetails(in);
        }

        @Override
        public CSDetails[] newArray(int size) {
            return new CSDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(transactionId);
    }
}
