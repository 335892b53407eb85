/*
 * Gson model with four string fields that can travel as a Parcelable or through Java Serializable.
 * Only unit and value have getters. Level and description are still carried by both the parcel and
 * serialization. The parcel holds four strings in the order level, description, unit, value.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class FuelDetails implements Parcelable, Serializable {

    @SerializedName("level")
    private String level;

    @SerializedName("description")
    private String description;

    @SerializedName("unit")
    private String unit;

    @SerializedName("value")
    private String value;

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public FuelDetails() {
    }

    /**
     * The order of these writes must match the reads in the Parcel constructor below, because the
     * values are read back by position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.level);
        parcel.writeString(this.description);
        parcel.writeString(this.unit);
        parcel.writeString(this.value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FuelDetails> CREATOR
            = new Creator<FuelDetails>() {
        public FuelDetails createFromParcel(Parcel in) {
            return new FuelDetails(in);
        }

        public FuelDetails[] newArray(int size) {
            return new FuelDetails[size];
        }
    };

    /**
     * Reads the four strings in the same order that writeToParcel wrote them. Null strings survive
     * the round trip as null.
     */
    protected FuelDetails(Parcel in) {
        this.level = in.readString();
        this.description = in.readString();
        this.unit = in.readString();
        this.value = in.readString();
    }

}
