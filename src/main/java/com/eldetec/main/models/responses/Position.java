package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class Position {

    @com.google.gson.annotations.SerializedName("latitude")
    private java.lang.String latitude;

    @com.google.gson.annotations.SerializedName("longitude")
    private java.lang.String longitude;

    public java.lang.String getLatitude() {
        return latitude;
    }

    public void setLatitude(java.lang.String latitude) {
        this.latitude = latitude;
    }

    public java.lang.String getLongitude() {
        return longitude;
    }

    public void setLongitude(java.lang.String longitude) {
        this.longitude = longitude;
    }
}
