/*
 * Holds three strings from a JSON response and lets them travel between Android components as a
 * Parcelable. Gson fills the fields through their @SerializedName keys, and the getters expose
 * them read-only. The Parcel constructor and writeToParcel move the fields in one fixed order that
 * both sides must share.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AllStateDetails implements Parcelable {
    @SerializedName("partnerCode")
    private String partnerCode;

    @SerializedName("arsToken")
    private String arsToken;

    @SerializedName("arsSession")
    private String arsSession;

    /**
     * Reads partnerCode, arsToken and arsSession in the order writeToParcel writes them; a null
     * written on one side comes back as null.
     */
    protected AllStateDetails(Parcel in) {
        partnerCode = in.readString();
        arsToken = in.readString();
        arsSession = in.readString();
    }

    public String getPartnerCode() {
        return partnerCode;
    }

    public String getArsToken() {
        return arsToken;
    }

    public String getArsSession() {
        return arsSession;
    }

    public static final Creator<AllStateDetails> CREATOR = new Creator<AllStateDetails>() {
        @Override
        public AllStateDetails createFromParcel(Parcel in) {
            return new AllStateDetails(in);
        }

        @Override
        public AllStateDetails[] newArray(int size) {
            return new AllStateDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(partnerCode);
        dest.writeString(arsToken);
        dest.writeString(arsSession);
    }
}
