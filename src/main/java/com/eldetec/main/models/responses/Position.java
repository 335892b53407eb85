/*
 * Holds a latitude and longitude pair as Gson reads it, both as strings, so callers parse them to
 * numbers before any map or distance use. A missing key leaves the field null.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class Position {

    @SerializedName("latitude")
    private String latitude;

    @SerializedName("longitude")
    private String longitude;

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
}
