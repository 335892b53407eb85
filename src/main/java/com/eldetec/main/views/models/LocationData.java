/*
 * Gson-mapped record of six string values: code, latitude, longitude, radius, search type and
 * vehicle type. Nothing here parses or checks them, so a caller that needs numbers must convert
 * latitude, longitude and radius itself. Every field is null until its setter runs.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class LocationData {

    @SerializedName("code")
    private String code;

    /**
     * Stored as text exactly as set, so its format, such as precision or decimal separator, is
     * whatever the caller wrote.
     */
    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

    @SerializedName("radius")
    private String radius;

    @SerializedName("searchType")
    private String searchType;

    @SerializedName("vehicleType")
    private String vehicleType;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getSearchType() {
        return searchType;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }
}
