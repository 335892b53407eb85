package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class Odometer {

    @com.google.gson.annotations.SerializedName("odometerIn")
    private java.lang.String odometerIn;

    @com.google.gson.annotations.SerializedName("odometerOut")
    private java.lang.String odometerOut;

    @com.google.gson.annotations.SerializedName("startingMileage")
    private java.lang.String startingMileage;

    @com.google.gson.annotations.SerializedName("units")
    private java.lang.String units;

    public java.lang.String getOdometerIn() {
        return odometerIn;
    }

    public void setOdometerIn(java.lang.String odometerIn) {
        this.odometerIn = odometerIn;
    }

    public java.lang.String getOdometerOut() {
        return odometerOut;
    }

    public void setOdometerOut(java.lang.String odometerOut) {
        this.odometerOut = odometerOut;
    }

    public java.lang.String getStartingMileage() {
        return startingMileage;
    }

    public void setStartingMileage(java.lang.String startingMileage) {
        this.startingMileage = startingMileage;
    }

    public java.lang.String getUnits() {
        return units;
    }

    public void setUnits(java.lang.String units) {
        this.units = units;
    }
}
