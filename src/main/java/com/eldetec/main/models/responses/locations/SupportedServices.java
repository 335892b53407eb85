/*
 * Records which services a location offers as eight boolean flags set by Gson, and any key absent
 * from the JSON leaves its flag false. Each flag travels through a Parcel as one byte, and the
 * Parcel constructor reads the bytes in the same order that writeToParcel writes them. Only
 * choiceLocation can be changed after creation.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SupportedServices implements Parcelable {

    @SerializedName("onLocation")
    private boolean onLocation;
    @SerializedName("avisNow")
    private boolean avisNow;
    @SerializedName("selectAndGo")
    private boolean selectAndGo;
    @SerializedName("busTracking")
    private boolean busTracking;
    @SerializedName("directionToLocation")
    private boolean directionToLocation;
    @SerializedName("secureLot")
    private boolean secureLot;
    @SerializedName("inHouseLocation")
    private boolean inHouseLocation;
    @SerializedName("choiceLocation")
    private boolean choiceLocation;

    public boolean isChoiceLocation() {
        return choiceLocation;
    }

    /**
     * Lets code override the choice flag parsed from JSON, and the new value is what the next
     * writeToParcel sends.
     */
    public void setChoiceLocation(boolean choiceLocation) {
        this.choiceLocation = choiceLocation;
    }

    protected SupportedServices(Parcel in) {
        // Any nonzero byte reads as true. The eight reads must stay aligned with the eight writes,
        // or every later flag takes its neighbour's value.
        onLocation = in.readByte() != 0;
        avisNow = in.readByte() != 0;
        selectAndGo = in.readByte() != 0;
        busTracking = in.readByte() != 0;
        directionToLocation = in.readByte() != 0;
        secureLot = in.readByte() != 0;
        inHouseLocation = in.readByte() != 0;
        choiceLocation = in.readByte() != 0;
    }

    public boolean isInHouseLocation() {
        return inHouseLocation;
    }

    public static final Creator<SupportedServices> CREATOR = new Creator<SupportedServices>() {
        @Override
        public SupportedServices createFromParcel(Parcel in) {
            return new SupportedServices(in);
        }

        @Override
        public SupportedServices[] newArray(int size) {
            return new SupportedServices[size];
        }
    };


    public boolean isBusTracking() {
        return busTracking;
    }

    /**
     * Leaves every flag false, and Gson uses this constructor before it sets the flags it finds in
     * the JSON.
     */
    public SupportedServices() {

    }

    public boolean isSecureLot() {
        return secureLot;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes 1 for true and 0 for false, one byte per flag, in the field order that the Parcel
        // constructor expects.
        parcel.writeByte((byte) (onLocation ? 1 : 0));
        parcel.writeByte((byte) (avisNow ? 1 : 0));
        parcel.writeByte((byte) (selectAndGo ? 1 : 0));
        parcel.writeByte((byte) (busTracking ? 1 : 0));
        parcel.writeByte((byte) (directionToLocation ? 1 : 0));
        parcel.writeByte((byte) (secureLot ? 1 : 0));
        parcel.writeByte((byte) (inHouseLocation ? 1 : 0));
        parcel.writeByte((byte) (choiceLocation ? 1 : 0));
    }
}
