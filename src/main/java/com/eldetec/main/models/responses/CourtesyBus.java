/*
 * Describes one courtesy bus from the rental API: its estimated arrival time, kept as raw text,
 * and where it is. Gson fills both fields by key, and either stays null when its key is absent.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class CourtesyBus {

    @SerializedName("estimatedTimeOfArrival")
    private String estimatedTimeOfArrival;

    @SerializedName("geoCoordinates")
    private GeoCoordinates geoCoordinates;

    public String getEstimatedTimeOfArrival() {
        return estimatedTimeOfArrival;
    }

    public void setEstimatedTimeOfArrival(String estimatedTimeOfArrival) {
        this.estimatedTimeOfArrival = estimatedTimeOfArrival;
    }

    public GeoCoordinates getGeoCoordinates() {
        return geoCoordinates;
    }

    public void setGeoCoordinates(GeoCoordinates geoCoordinates) {
        this.geoCoordinates = geoCoordinates;
    }
}
