package com.eldetec.main.views.models;

// GENERATED-SHELL
public class LocationData {

    @com.google.gson.annotations.SerializedName("code")
    private java.lang.String code;

    @com.google.gson.annotations.SerializedName("latitude")
    private java.lang.String latitude;

    @com.google.gson.annotations.SerializedName("longitude")
    private java.lang.String longitude;

    @com.google.gson.annotations.SerializedName("radius")
    private java.lang.String radius;

    @com.google.gson.annotations.SerializedName("searchType")
    private java.lang.String searchType;

    @com.google.gson.annotations.SerializedName("vehicleType")
    private java.lang.String vehicleType;

    public java.lang.String getCode() {
        return code;
    }

    public void setCode(java.lang.String code) {
        this.code = code;
    }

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

    public java.lang.String getRadius() {
        return radius;
    }

    public void setRadius(java.lang.String radius) {
        this.radius = radius;
    }

    public java.lang.String getSearchType() {
        return searchType;
    }

    public void setSearchType(java.lang.String searchType) {
        this.searchType = searchType;
    }

    public java.lang.String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(java.lang.String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
