/*
 * Holds the large-suitcase capacity as text, read by Gson from largeSuitcase, and carries it
 * through a Parcel as one string.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class LuggageCapacity implements Parcelable {

    /**
     * Used by Gson and by code that fills the object through the setter.
     */
    public LuggageCapacity() {
    }

    @SerializedName("largeSuitcase")
    private String largeSuitcase;

    public String getLargeSuitcase() {
        return largeSuitcase;
    }

    public void setLargeSuitcase(String largeSuitcase) {
        this.largeSuitcase = largeSuitcase;
    }

    @SuppressWarnings("unchecked")
    protected LuggageCapacity(Parcel in) {
        // The only value in the parcel, so it is read with readString exactly as writeToParcel
        // writes it; null round-trips as null.
        largeSuitcase = in.readString();
    }

    public static final Parcelable.Creator<LuggageCapacity> CREATOR = new Parcelable.Creator<LuggageCapacity>() {
        @Override
        public LuggageCapacity createFromParcel(Parcel in) {
            return new LuggageCapacity(in);
        }

        @Override
        public LuggageCapacity[] newArray(int size) {
            return new LuggageCapacity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(largeSuitcase);
    }
}
