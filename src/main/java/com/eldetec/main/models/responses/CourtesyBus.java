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

    public void setEstimatedTimeOfArrival(java.lang.String estimatedTimeOfArrival) {
        this.estimatedTimeOfArrival = estimatedTimeOfArrival;
    }

    public com.eldetec.main.models.responses.GeoCoordinates getGeoCoordinates() {
        return geoCoordinates;
    }

    public void setGeoCoordinates(com.eldetec.main.models.responses.GeoCoordinates geoCoordinates) {
        this.geoCoordinates = geoCoordinates;
    }
}
