/*
 * Holds a distance as two strings, a unit and a value, filled by Gson and copied through a Parcel
 * with the unit first and the value second.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RelativeDistance implements Parcelable {

    @SerializedName("unit")
    private String unit;
    @SerializedName("value")
    private String value;

    public RelativeDistance() {
    }

    protected RelativeDistance(Parcel in) {
        unit = in.readString();
        value = in.readString();
    }

    public static final Creator<RelativeDistance> CREATOR = new Creator<RelativeDistance>() {
        @Override
        public RelativeDistance createFromParcel(Parcel in) {
            return new RelativeDistance(in);
        }

        @Override
        public RelativeDistance[] newArray(int size) {
            return new RelativeDistance[size];
        }
    };

    /**
     * Returns the value text as received, with no number parsing, so callers that need a number
     * must convert it and handle null.
     */
    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(unit);
        parcel.writeString(value);
    }
}
