package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class VehicleExtendedFeatures implements android.os.Parcelable {

    public VehicleExtendedFeatures() {
    }

    @SuppressWarnings("unchecked")
    protected VehicleExtendedFeatures(android.os.Parcel in) {

    }

    public static final android.os.Parcelable.Creator<VehicleExtendedFeatures> CREATOR = new android.os.Parcelable.Creator<VehicleExtendedFeatures>() {
        @Override
        public VehicleExtendedFeatures createFromParcel(android.os.Parcel in) {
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
    public void writeToParcel(android.os.Parcel dest, int flags) {

    }
}
