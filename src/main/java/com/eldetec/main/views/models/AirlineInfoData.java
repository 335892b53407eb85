package com.eldetec.main.views.models;

// GENERATED-SHELL
public class AirlineInfoData {

    @com.google.gson.annotations.SerializedName("airlineCode")
    private java.lang.String airlineCode;

    @com.google.gson.annotations.SerializedName("airlineName")
    private java.lang.String airlineName;

    @com.google.gson.annotations.SerializedName("flightNumber")
    private java.lang.String flightNumber;

    public java.lang.String getAirlineCode() {
        return airlineCode;
    }

    public void setAirlineCode(java.lang.String airlineCode) {
        this.airlineCode = airlineCode;
    }

    public java.lang.String getAirlineName() {
        return airlineName;
    }

    public void setAirlineName(java.lang.String airlineName) {
        this.airlineName = airlineName;
    }

    public java.lang.String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(java.lang.String flightNumber) {
        this.flightNumber = flightNumber;
    }
}
