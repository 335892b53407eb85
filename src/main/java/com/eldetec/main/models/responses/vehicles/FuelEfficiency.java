package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class FuelEfficiency implements android.os.Parcelable {

    public FuelEfficiency() {
    }

    @SuppressWarnings("unchecked")
    protected FuelEfficiency(android.os.Parcel in) {

    }

    public static final android.os.Parcelable.Creator<FuelEfficiency> CREATOR = new android.os.Parcelable.Creator<FuelEfficiency>() {
        @Override
        public FuelEfficiency createFromParcel(android.os.Parcel in) {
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

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {

    }
}
