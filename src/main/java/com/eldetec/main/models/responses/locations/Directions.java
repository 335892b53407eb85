package com.eldetec.main.models.responses.locations;

// GENERATED-SHELL
public class Directions implements android.os.Parcelable {

    public Directions() {
    }

    @com.google.gson.annotations.SerializedName("generalDirection")
    private java.util.List<java.lang.String> generalDirection;

    @com.google.gson.annotations.SerializedName("preferredDirections")
    private java.util.List<java.lang.String> preferredDirections;

    public java.util.List<java.lang.String> getGeneralDirection() {
        return generalDirection;
    }

    public void setGeneralDirection(java.util.List<java.lang.String> generalDirection) {
        this.generalDirection = generalDirection;
    }

    public java.util.List<java.lang.String> getPreferredDirections() {
        return preferredDirections;
    }

    public void setPreferredDirections(java.util.List<java.lang.String> preferredDirections) {
        this.preferredDirections = preferredDirections;
    }

    @SuppressWarnings("unchecked")
    protected Directions(android.os.Parcel in) {
        generalDirection = (java.util.List<java.lang.String>) in.readValue(Directions.class.getClassLoader());
        preferredDirections = (java.util.List<java.lang.String>) in.readValue(Directions.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<Directions> CREATOR = new android.os.Parcelable.Creator<Directions>() {
        @Override
        public Directions createFromParcel(android.os.Parcel in) {
            return new Directions(in);
        }

        @Override
        public Directions[] newArray(int size) {
            return new Directions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(generalDirection);
        dest.writeValue(preferredDirections);
    }
}
