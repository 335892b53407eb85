/*
 * Holds a single onLocation flag that Gson reads, and makes it Parcelable by storing the flag as
 * one byte.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class PickUpLocationBasicDetails implements Parcelable {

    public PickUpLocationBasicDetails() {
    }

    /**
     * Defaults to false when the JSON lacks the key, because it is a primitive.
     */
    @SerializedName("onLocation")
    private boolean onLocation;

    public boolean isOnLocation() {
        return onLocation;
    }

    public void setOnLocation(boolean onLocation) {
        this.onLocation = onLocation;
    }

    /**
     * Any non-zero byte reads as true. writeToParcel only writes 1 or 0, so the round trip keeps
     * the value.
     */
    @SuppressWarnings("unchecked")
    protected PickUpLocationBasicDetails(Parcel in) {
        onLocation = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PickUpLocationBasicDetails> CREATOR = new Parcelable.Creator<PickUpLocationBasicDetails>() {
        @Override
        public PickUpLocationBasicDetails createFromParcel(Parcel in) {
            return new PickUpLocationBasicDetails(in);
        }

        @Override
        public PickUpLocationBasicDetails[] newArray(int size) {
            return new PickUpLocationBasicDetails[size];
        }
    };

    /**
     * Zero because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (onLocation ? 1 : 0));
    }
}
