package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class VehicleExtendedFeatures implements android.os.Parcelable {

    public VehicleExtendedFeatures() {
    }

    @com.google.gson.annotations.SerializedName("comfort")
    private java.util.List<java.lang.String> comfort;

    @com.google.gson.annotations.SerializedName("connectivity")
    private java.util.List<java.lang.String> connectivity;

    @com.google.gson.annotations.SerializedName("convenience")
    private java.util.List<java.lang.String> convenience;

    @com.google.gson.annotations.SerializedName("safety")
    private java.util.List<java.lang.String> safety;

    public java.util.List<java.lang.String> getComfort() {
        return comfort;
    }

    public void setComfort(java.util.List<java.lang.String> comfort) {
        this.comfort = comfort;
    }

    public java.util.List<java.lang.String> getConnectivity() {
        return connectivity;
    }

    public void setConnectivity(java.util.List<java.lang.String> connectivity) {
        this.connectivity = connectivity;
    }

    public java.util.List<java.lang.String> getConvenience() {
        return convenience;
    }

    public void setConvenience(java.util.List<java.lang.String> convenience) {
        this.convenience = convenience;
    }

    public java.util.List<java.lang.String> getSafety() {
        return safety;
    }

    public void setSafety(java.util.List<java.lang.String> safety) {
        this.safety = safety;
    }

    @SuppressWarnings("unchecked")
    protected VehicleExtendedFeatures(android.os.Parcel in) {
        comfort = (java.util.List<java.lang.String>) in.readValue(VehicleExtendedFeatures.class.getClassLoader());
        connectivity = (java.util.List<java.lang.String>) in.readValue(VehicleExtendedFeatures.class.getClassLoader());
        convenience = (java.util.List<java.lang.String>) in.readValue(VehicleExtendedFeatures.class.getClassLoader());
        safety = (java.util.List<java.lang.String>) in.readValue(VehicleExtendedFeatures.class.getClassLoader());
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
        dest.writeValue(comfort);
        dest.writeValue(connectivity);
        dest.writeValue(convenience);
        dest.writeValue(safety);
    }
}
