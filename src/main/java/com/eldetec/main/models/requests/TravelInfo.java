package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class TravelInfo {

    @com.google.gson.annotations.SerializedName("flightCode")
    private java.lang.String flightCode;

    @com.google.gson.annotations.SerializedName("flightNumber")
    private java.lang.String flightNumber;

    public java.lang.String getFlightCode() {
        return flightCode;
    }

    public void setFlightCode(java.lang.String flightCode) {
        this.flightCode = flightCode;
    }

    public java.lang.String getFlightNumber() {
        return flightNumber;
    }

    public void setFlightNumber(java.lang.String flightNumber) {
        this.flightNumber = flightNumber;
    }
}
