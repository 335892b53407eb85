package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CourtesyBus {

    @com.google.gson.annotations.SerializedName("estimatedTimeOfArrival")
    private java.lang.String estimatedTimeOfArrival;

    @com.google.gson.annotations.SerializedName("geoCoordinates")
    private java.lang.Object geoCoordinates;

    public java.lang.String getEstimatedTimeOfArrival() {
        return estimatedTimeOfArrival;
    }

    public java.lang.Object getGeoCoordinates() {
        return geoCoordinates;
    }
}
