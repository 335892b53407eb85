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

    public void setCurrentFuelDetails(com.eldetec.main.models.responses.FuelDetails currentFuelDetails) {
        this.currentFuelDetails = currentFuelDetails;
    }

    public java.lang.String getFuelReadingAtPickup() {
        return fuelReadingAtPickup;
    }

    public void setFuelReadingAtPickup(java.lang.String fuelReadingAtPickup) {
        this.fuelReadingAtPickup = fuelReadingAtPickup;
    }

    public java.lang.String getFuelReadingAtReturn() {
        return fuelReadingAtReturn;
    }

    public void setFuelReadingAtReturn(java.lang.String fuelReadingAtReturn) {
        this.fuelReadingAtReturn = fuelReadingAtReturn;
    }

    public com.eldetec.main.models.responses.FuelDetails getPickupFuelDetails() {
        return pickupFuelDetails;
    }

    public void setPickupFuelDetails(com.eldetec.main.models.responses.FuelDetails pickupFuelDetails) {
        this.pickupFuelDetails = pickupFuelDetails;
    }
}
