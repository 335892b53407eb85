/*
 * Describes a rental's distance allowance from the rental API: the unit, the units included, the
 * units per extra charge, and whether distance is unlimited. It can be copied through an Android
 * Parcel or Java serialization. The counts stay as the strings the API sends, so parsing them is
 * the caller's job. writeToParcel and the Parcel constructor both go through three strings and
 * then one Boolean.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class DistanceDetails implements Parcelable, Serializable {

    public DistanceDetails() {
    }

    @SerializedName("distanceUnit")
    private String distanceUnit;

    @SerializedName("unitsIncluded")
    private String unitsIncluded;

    @SerializedName("unitsPerExtraCharge")
    private String unitsPerExtraCharge;

    /**
     * A nullable Boolean, so "not stated" differs from false; unboxing the getter straight into a
     * boolean throws when it is null.
     */
    @SerializedName("unlimitedUnitsIncluded")
    private Boolean unlimitedUnitsIncluded;

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getUnitsIncluded() {
        return unitsIncluded;
    }

    public void setUnitsIncluded(String unitsIncluded) {
        this.unitsIncluded = unitsIncluded;
    }

    public String getUnitsPerExtraCharge() {
        return unitsPerExtraCharge;
    }

    public void setUnitsPerExtraCharge(String unitsPerExtraCharge) {
        this.unitsPerExtraCharge = unitsPerExtraCharge;
    }

    public Boolean getUnlimitedUnitsIncluded() {
        return unlimitedUnitsIncluded;
    }

    public void setUnlimitedUnitsIncluded(Boolean unlimitedUnitsIncluded) {
        this.unlimitedUnitsIncluded = unlimitedUnitsIncluded;
    }

    /**
     * Reads in write order: distanceUnit, unitsIncluded and unitsPerExtraCharge as strings, then
     * the flag as a tagged value.
     */
    @SuppressWarnings("unchecked")
    protected DistanceDetails(Parcel in) {
        distanceUnit = in.readString();
        unitsIncluded = in.readString();
        unitsPerExtraCharge = in.readString();
        // readValue gives back null, true or false as written; a plain byte encoding could not
        // carry null.
        unlimitedUnitsIncluded = (Boolean) in.readValue(DistanceDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<DistanceDetails> CREATOR = new Parcelable.Creator<DistanceDetails>() {
        @Override
        public DistanceDetails createFromParcel(Parcel in) {
            return new DistanceDetails(in);
        }

        @Override
        public DistanceDetails[] newArray(int size) {
            return new DistanceDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * If a field is added, it has to go at the same position here and in the Parcel constructor,
     * or later values are read into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(distanceUnit);
        dest.writeString(unitsIncluded);
        dest.writeString(unitsPerExtraCharge);
        dest.writeValue(unlimitedUnitsIncluded);
    }
}
