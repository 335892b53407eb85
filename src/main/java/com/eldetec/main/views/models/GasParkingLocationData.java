/*
 * Place record with a name, an address, a map position, an open-now state and two distances: a
 * display string and a float. Only the float drives ordering, because sortByDistance() compares
 * actualDistance alone, so records whose string and float disagree sort by the float.
 */
package com.eldetec.main.views.models;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;
import java.util.Comparator;

/** Data the screens keep and hand on. */
public class GasParkingLocationData {

    @SerializedName("actualDistance")
    private float actualDistance;

    @SerializedName("address")
    private String address;

    @SerializedName("distance")
    private String distance;

    @SerializedName("name")
    private String name;

    /**
     * Boxed, so it stays null until set and isOpenNow() then returns null, which a caller must
     * check before unboxing it to boolean.
     */
    @SerializedName("openNow")
    private Boolean openNow;

    @SerializedName("position")
    private LatLng position;

    public float getActualDistance() {
        return actualDistance;
    }

    public void setActualDistance(float actualDistance) {
        this.actualDistance = actualDistance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean isOpenNow() {
        return openNow;
    }

    public void setOpenNow(Boolean openNow) {
        this.openNow = openNow;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** Nearest first (by the distance in metres from the user). */
    public static Comparator<GasParkingLocationData> sortByDistance() {
        // Float.compare gives ascending order: comparing 80.0 against 120.5 is negative, so the
        // 80.0 record comes first, and NaN sorts after every number.
        return (a, b) -> Float.compare(a.getActualDistance(), b.getActualDistance());
    }
}
