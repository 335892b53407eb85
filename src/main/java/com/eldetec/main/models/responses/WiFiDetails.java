/*
 * Holds a Wi-Fi network name and password, read by Gson from the wifiName and wifiPass keys, and
 * carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order, because a Parcel is read back
 * strictly in the order it was written.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class WiFiDetails implements Parcelable {

    /**
     * Gson and hand-built instances use this no-argument constructor, and both fields start as
     * null.
     */
    public WiFiDetails() {
    }

    @SerializedName("wifiName")
    private String wifiName;

    @SerializedName("wifiPass")
    private String wifiPass;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiPass() {
        return wifiPass;
    }

    public void setWifiPass(String wifiPass) {
        this.wifiPass = wifiPass;
    }

    @SuppressWarnings("unchecked")
    protected WiFiDetails(Parcel in) {
        // Reads name first and then password, matching writeToParcel; readString gives back null
        // wherever null was written.
        wifiName = in.readString();
        wifiPass = in.readString();
    }

    public static final Parcelable.Creator<WiFiDetails> CREATOR = new Parcelable.Creator<WiFiDetails>() {
        @Override
        public WiFiDetails createFromParcel(Parcel in) {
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wifiName);
        dest.writeString(wifiPass);
    }
}
