package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class Features {

    @com.google.gson.annotations.SerializedName("bluetoothEquipped")
    private boolean bluetoothEquipped;

    @com.google.gson.annotations.SerializedName("carFeatures")
    private java.lang.String carFeatures;

    @com.google.gson.annotations.SerializedName("color")
    private java.lang.String color;

    @com.google.gson.annotations.SerializedName("connectedCar")
    private boolean connectedCar;

    @com.google.gson.annotations.SerializedName("doors")
    private java.lang.String doors;

    @com.google.gson.annotations.SerializedName("featuresType")
    private java.lang.String featuresType;

    @com.google.gson.annotations.SerializedName("featuresType1")
    private java.lang.String featuresType1;

    @com.google.gson.annotations.SerializedName("luggageCapacity")
    private com.eldetec.main.models.responses.vehicles.LuggageCapacity luggageCapacity;

    @com.google.gson.annotations.SerializedName("milesPerGallon")
    private java.lang.String milesPerGallon;

    @com.google.gson.annotations.SerializedName("seats")
    private java.lang.String seats;

    @com.google.gson.annotations.SerializedName("transmissionType")
    private java.lang.String transmissionType;

    @com.google.gson.annotations.SerializedName("vehicleFeatures")
    private com.eldetec.main.models.responses.vehicles.VehicleFeatures vehicleFeatures;

    @com.google.gson.annotations.SerializedName("walkUpRentalFeatures")
    private java.lang.String walkUpRentalFeatures;

    @com.google.gson.annotations.SerializedName("year")
    private java.lang.String year;

    public boolean isBluetoothEquipped() {
        return bluetoothEquipped;
    }

    public java.lang.String getCarFeatures() {
        return carFeatures;
    }

    public java.lang.String getColor() {
        return color;
    }

    public boolean isConnectedCar() {
        return connectedCar;
    }

    public java.lang.String getDoors() {
        return doors;
    }

    public java.lang.String getFeaturesType() {
        return featuresType;
    }

    public java.lang.String getFeaturesType1() {
        return featuresType1;
    }

    public com.eldetec.main.models.responses.vehicles.LuggageCapacity getLuggageCapacity() {
        return luggageCapacity;
    }

    public java.lang.String getMilesPerGallon() {
        return milesPerGallon;
    }

    public java.lang.String getSeats() {
        return seats;
    }

    public java.lang.String getTransmissionType() {
        return transmissionType;
    }

    public com.eldetec.main.models.responses.vehicles.VehicleFeatures getVehicleFeatures() {
        return vehicleFeatures;
    }

    public java.lang.String getWalkUpRentalFeatures() {
        return walkUpRentalFeatures;
    }

    public java.lang.String getYear() {
        return year;
    }
}
