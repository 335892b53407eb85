/*
 * Lists which remote vehicle actions are available (lock, unlock, flash lights, find car) as
 * booleans mapped by Gson and carried in a parcel as four bytes. writeToParcel and the Parcel
 * constructor handle the flags in the same fixed order (lock, unlock, flash, find), so reordering
 * one side swaps the flags.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CarFeatures implements Parcelable {

    @SerializedName("lockDoors")
    private boolean lockDoors;

    @SerializedName("unlockDoors")
    private boolean unlockDoors;

    @SerializedName("flashLights")
    private boolean flashLights;

    @SerializedName("findCar")
    private boolean findCar;

    public boolean isLockDoors() {
        return lockDoors;
    }

    public boolean isUnlockDoors() {
        return unlockDoors;
    }

    public boolean isFlashLights() {
        return flashLights;
    }

    public boolean isFindCar() {
        return findCar;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True becomes 1 and false becomes 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (lockDoors ? 1 : 0));
        dest.writeByte((byte) (unlockDoors ? 1 : 0));
        dest.writeByte((byte) (flashLights ? 1 : 0));
        dest.writeByte((byte) (findCar ? 1 : 0));
    }

    public CarFeatures() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the four bytes back in the order they were written.
     */
    protected CarFeatures(Parcel in) {
        lockDoors = in.readByte() != 0;
        unlockDoors = in.readByte() != 0;
        flashLights = in.readByte() != 0;
        findCar = in.readByte() != 0;
    }

    public static final Creator<CarFeatures> CREATOR = new Creator<CarFeatures>() {
        @Override
        public CarFeatures createFromParcel(Parcel source) {
            return new CarFeatures(source);
        }

        @Override
        public CarFeatures[] newArray(int size) {
            return new CarFeatures[size];
        }
    };
}
