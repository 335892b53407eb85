package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CommunicationPreferences implements android.os.Parcelable {

    public CommunicationPreferences() {
    }

    @com.google.gson.annotations.SerializedName("optedInEmailPromotions")
    private java.lang.Boolean optedInEmailPromotions;

    @com.google.gson.annotations.SerializedName("optedInEreceipt")
    private java.lang.Boolean optedInEreceipt;

    @com.google.gson.annotations.SerializedName("optedInPush")
    private java.lang.Boolean optedInPush;

    @com.google.gson.annotations.SerializedName("optedInSMS")
    private java.lang.Boolean optedInSMS;

    public java.lang.Boolean getOptedInEmailPromotions() {
        return optedInEmailPromotions;
    }

    public void setOptedInEmailPromotions(java.lang.Boolean optedInEmailPromotions) {
        this.optedInEmailPromotions = optedInEmailPromotions;
    }

    public java.lang.Boolean getOptedInEreceipt() {
        return optedInEreceipt;
    }

    public void setOptedInEreceipt(java.lang.Boolean optedInEreceipt) {
        this.optedInEreceipt = optedInEreceipt;
    }

    public java.lang.Boolean getOptedInPush() {
        return optedInPush;
    }

    public void setOptedInPush(java.lang.Boolean optedInPush) {
        this.optedInPush = optedInPush;
    }

    public java.lang.Boolean getOptedInSMS() {
        return optedInSMS;
    }

    public void setOptedInSMS(java.lang.Boolean optedInSMS) {
        this.optedInSMS = optedInSMS;
    }

    @SuppressWarnings("unchecked")
    protected CommunicationPreferences(android.os.Parcel in) {
        optedInEmailPromotions = (java.lang.Boolean) in.readValue(CommunicationPreferences.class.getClassLoader());
        optedInEreceipt = (java.lang.Boolean) in.readValue(CommunicationPreferences.class.getClassLoader());
        optedInPush = (java.lang.Boolean) in.readValue(CommunicationPreferences.class.getClassLoader());
        optedInSMS = (java.lang.Boolean) in.readValue(CommunicationPreferences.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<CommunicationPreferences> CREATOR = new android.os.Parcelable.Creator<CommunicationPreferences>() {
        @Override
        public CommunicationPreferences createFromParcel(android.os.Parcel in) {
            return new CommunicationPreferences(in);
        }

        @Override
        public CommunicationPreferences[] newArray(int size) {
            return new CommunicationPreferences[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(optedInEmailPromotions);
        dest.writeValue(optedInEreceipt);
        dest.writeValue(optedInPush);
        dest.writeValue(optedInSMS);
    }
}
