package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class Fuel {

    @com.google.gson.annotations.SerializedName("currentFuelDetails")
    private com.eldetec.main.models.responses.FuelDetails currentFuelDetails;

    @com.google.gson.annotations.SerializedName("fuelReadingAtPickup")
    private java.lang.String fuelReadingAtPickup;

    @com.google.gson.annotations.SerializedName("fuelReadingAtReturn")
    private java.lang.String fuelReadingAtReturn;

    @com.google.gson.annotations.SerializedName("pickupFuelDetails")
    private com.eldetec.main.models.responses.FuelDetails pickupFuelDetails;

    public com.eldetec.main.models.responses.FuelDetails getCurrentFuelDetails() {
        return currentFuelDetails;
    }

    public java.lang.String getFuelReadingAtPickup() {
        return fuelReadingAtPickup;
    }

    public java.lang.String getFuelReadingAtReturn() {
        return fuelReadingAtReturn;
    }

    public com.eldetec.main.models.responses.FuelDetails getPickupFuelDetails() {
        return pickupFuelDetails;
    }
}
