package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class DistanceDetails implements android.os.Parcelable {

    public DistanceDetails() {
    }

    @com.google.gson.annotations.SerializedName("distanceUnit")
    private java.lang.String distanceUnit;

    @com.google.gson.annotations.SerializedName("unitsIncluded")
    private java.lang.String unitsIncluded;

    @com.google.gson.annotations.SerializedName("unitsPerExtraCharge")
    private java.lang.String unitsPerExtraCharge;

    @com.google.gson.annotations.SerializedName("unlimitedUnitsIncluded")
    private java.lang.Boolean unlimitedUnitsIncluded;

    public java.lang.String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(java.lang.String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public java.lang.String getUnitsIncluded() {
        return unitsIncluded;
    }

    public void setUnitsIncluded(java.lang.String unitsIncluded) {
        this.unitsIncluded = unitsIncluded;
    }

    public java.lang.String getUnitsPerExtraCharge() {
        return unitsPerExtraCharge;
    }

    public void setUnitsPerExtraCharge(java.lang.String unitsPerExtraCharge) {
        this.unitsPerExtraCharge = unitsPerExtraCharge;
    }

    public java.lang.Boolean getUnlimitedUnitsIncluded() {
        return unlimitedUnitsIncluded;
    }

    public void setUnlimitedUnitsIncluded(java.lang.Boolean unlimitedUnitsIncluded) {
        this.unlimitedUnitsIncluded = unlimitedUnitsIncluded;
    }

    @SuppressWarnings("unchecked")
    protected DistanceDetails(android.os.Parcel in) {
        distanceUnit = in.readString();
        unitsIncluded = in.readString();
        unitsPerExtraCharge = in.readString();
        unlimitedUnitsIncluded = (java.lang.Boolean) in.readValue(DistanceDetails.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<DistanceDetails> CREATOR = new android.os.Parcelable.Creator<DistanceDetails>() {
        @Override
        public DistanceDetails createFromParcel(android.os.Parcel in) {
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

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(distanceUnit);
        dest.writeString(unitsIncluded);
        dest.writeString(unitsPerExtraCharge);
        dest.writeValue(unlimitedUnitsIncluded);
    }
}
