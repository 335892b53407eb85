/*
 * Holds two lists of direction text lines, read by Gson from generalDirection and
 * preferredDirections, and carries them through a Parcel as generic values. Either list is null
 * when its key is absent in the JSON.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class Directions implements Parcelable {

    public Directions() {
    }

    @SerializedName("generalDirection")
    private List<String> generalDirection;

    @SerializedName("preferredDirections")
    private List<String> preferredDirections;

    public List<String> getGeneralDirection() {
        return generalDirection;
    }

    public void setGeneralDirection(List<String> generalDirection) {
        this.generalDirection = generalDirection;
    }

    public List<String> getPreferredDirections() {
        return preferredDirections;
    }

    public void setPreferredDirections(List<String> preferredDirections) {
        this.preferredDirections = preferredDirections;
    }

    @SuppressWarnings("unchecked")
    protected Directions(Parcel in) {
        // readValue rebuilds each list from the type tag that writeValue stored, giving back an
        // ArrayList of strings, or null if null was written. The cast is unchecked, which is what
        // the suppression on this constructor covers.
        generalDirection = (List<String>) in.readValue(Directions.class.getClassLoader());
        preferredDirections = (List<String>) in.readValue(Directions.class.getClassLoader());
    }

    public static final Parcelable.Creator<Directions> CREATOR = new Parcelable.Creator<Directions>() {
        @Override
        public Directions createFromParcel(Parcel in) {
            return new Directions(in);
        }

        @Override
        public Directions[] newArray(int size) {
            return new Directions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor: the general list first, then the preferred list.
        dest.writeValue(generalDirection);
        dest.writeValue(preferredDirections);
    }
}
