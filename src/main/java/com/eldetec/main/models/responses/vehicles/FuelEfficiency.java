/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields an empty instance.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;

/** A part of the rental API's answers (read with Gson). */
public class FuelEfficiency implements Parcelable {

    public FuelEfficiency() {
    }

    @SuppressWarnings("unchecked")
    protected FuelEfficiency(Parcel in) {

    }

    public static final Parcelable.Creator<FuelEfficiency> CREATOR = new Parcelable.Creator<FuelEfficiency>() {
        @Override
        public FuelEfficiency createFromParcel(Parcel in) {
            return new FuelEfficiency(in);
        }

        @Override
        public FuelEfficiency[] newArray(int size) {
            return new FuelEfficiency[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor; a value written here but not read there would
     * shift every later read in an enclosing parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
