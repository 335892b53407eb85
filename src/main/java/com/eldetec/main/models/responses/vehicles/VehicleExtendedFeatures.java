/*
 * Carries four lists of feature names that Gson fills from JSON and that Android can pass between
 * components as a Parcelable. writeToParcel writes comfort, connectivity, convenience and safety
 * in that order, and the Parcel constructor reads them back in the same order, so a field added,
 * removed or moved must change in both places together.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class VehicleExtendedFeatures implements Parcelable {

    /**
     * Gson and ordinary callers use this no-argument constructor; the Parcel constructor is
     * reached only through CREATOR.
     */
    public VehicleExtendedFeatures() {
    }

    @SerializedName("comfort")
    private List<String> comfort;

    @SerializedName("connectivity")
    private List<String> connectivity;

    @SerializedName("convenience")
    private List<String> convenience;

    @SerializedName("safety")
    private List<String> safety;

    public List<String> getComfort() {
        return comfort;
    }

    public void setComfort(List<String> comfort) {
        this.comfort = comfort;
    }

    public List<String> getConnectivity() {
        return connectivity;
    }

    public void setConnectivity(List<String> connectivity) {
        this.connectivity = connectivity;
    }

    public List<String> getConvenience() {
        return convenience;
    }

    public void setConvenience(List<String> convenience) {
        this.convenience = convenience;
    }

    public List<String> getSafety() {
        return safety;
    }

    public void setSafety(List<String> safety) {
        this.safety = safety;
    }

    @SuppressWarnings("unchecked")
    protected VehicleExtendedFeatures(Parcel in) {
        // readValue returns what writeValue stored, so a null list comes back as null and a list
        // comes back as a new list of the same strings; the cast is unchecked because the element
        // type is not recorded.
        comfort = (List<String>) in.readValue(VehicleExtendedFeatures.class.getClassLoader());
        connectivity = (List<String>) in.readValue(VehicleExtendedFeatures.class.getClassLoader());
        convenience = (List<String>) in.readValue(VehicleExtendedFeatures.class.getClassLoader());
        safety = (List<String>) in.readValue(VehicleExtendedFeatures.class.getClassLoader());
    }

    /**
     * Android finds this field by its exact name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<VehicleExtendedFeatures> CREATOR = new Parcelable.Creator<VehicleExtendedFeatures>() {
        @Override
        public VehicleExtendedFeatures createFromParcel(Parcel in) {
            return new VehicleExtendedFeatures(in);
        }

        @Override
        public VehicleExtendedFeatures[] newArray(int size) {
            return new VehicleExtendedFeatures[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(comfort);
        dest.writeValue(connectivity);
        dest.writeValue(convenience);
        dest.writeValue(safety);
    }
}
