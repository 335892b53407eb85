package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CourtesyBus {

    @com.google.gson.annotations.SerializedName("estimatedTimeOfArrival")
    private java.lang.String estimatedTimeOfArrival;

    @com.google.gson.annotations.SerializedName("geoCoordinates")
    private com.eldetec.main.models.responses.GeoCoordinates geoCoordinates;

    public java.lang.String getEstimatedTimeOfArrival() {
        return estimatedTimeOfArrival;
    }

    public com.eldetec.main.models.responses.GeoCoordinates getGeoCoordinates() {
        return geoCoordinates;
    }
}
