package com.eldetec.main.views.models;

// GENERATED-SHELL
public class GasParkingLocationData {

    @com.google.gson.annotations.SerializedName("actualDistance")
    private float actualDistance;

    @com.google.gson.annotations.SerializedName("address")
    private java.lang.String address;

    @com.google.gson.annotations.SerializedName("distance")
    private java.lang.String distance;

    @com.google.gson.annotations.SerializedName("name")
    private java.lang.String name;

    @com.google.gson.annotations.SerializedName("openNow")
    private java.lang.Boolean openNow;

    @com.google.gson.annotations.SerializedName("position")
    private com.google.android.gms.maps.model.LatLng position;

    public float getActualDistance() {
        return actualDistance;
    }

    public void setActualDistance(float actualDistance) {
        this.actualDistance = actualDistance;
    }

    public java.lang.String getAddress() {
        return address;
    }

    public void setAddress(java.lang.String address) {
        this.address = address;
    }

    public java.lang.String getDistance() {
        return distance;
    }

    public void setDistance(java.lang.String distance) {
        this.distance = distance;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.Boolean isOpenNow() {
        return openNow;
    }

    public void setOpenNow(java.lang.Boolean openNow) {
        this.openNow = openNow;
    }

    public com.google.android.gms.maps.model.LatLng getPosition() {
        return position;
    }

    public void setPosition(com.google.android.gms.maps.model.LatLng position) {
        this.position = position;
    }

    /** Nearest first (by the distance in metres from the user). */
    public static java.util.Comparator<GasParkingLocationData> sortByDistance() {
        return (a, b) -> Float.compare(a.getActualDistance(), b.getActualDistance());
    }
}
