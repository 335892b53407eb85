package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class WiFiDetails implements android.os.Parcelable {

    public WiFiDetails() {
    }

    @com.google.gson.annotations.SerializedName("wifiName")
    private java.lang.String wifiName;

    @com.google.gson.annotations.SerializedName("wifiPass")
    private java.lang.String wifiPass;

    public java.lang.String getWifiName() {
        return wifiName;
    }

    public void setWifiName(java.lang.String wifiName) {
        this.wifiName = wifiName;
    }

    public java.lang.String getWifiPass() {
        return wifiPass;
    }

    public void setWifiPass(java.lang.String wifiPass) {
        this.wifiPass = wifiPass;
    }

    @SuppressWarnings("unchecked")
    protected WiFiDetails(android.os.Parcel in) {
        wifiName = in.readString();
        wifiPass = in.readString();
    }

    public static final android.os.Parcelable.Creator<WiFiDetails> CREATOR = new android.os.Parcelable.Creator<WiFiDetails>() {
        @Override
        public WiFiDetails createFromParcel(android.os.Parcel in) {
            return new WiFiDetails(in);
        }

        @Override
        public WiFiDetails[] newArray(int size) {
            return new WiFiDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(wifiName);
        dest.writeString(wifiPass);
    }
}
