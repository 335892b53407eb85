package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class VehicleData {

    @com.google.gson.annotations.SerializedName("basicDetails")
    private com.eldetec.main.models.responses.vehicles.BasicDetails basicDetails;

    @com.google.gson.annotations.SerializedName("couponVehicles")
    private java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> couponVehicles;

    @com.google.gson.annotations.SerializedName("regularVehicles")
    private java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> regularVehicles;

    @com.google.gson.annotations.SerializedName("vehiclesNotEligibleForCoupon")
    private java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> vehiclesNotEligibleForCoupon;

    public com.eldetec.main.models.responses.vehicles.BasicDetails getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(com.eldetec.main.models.responses.vehicles.BasicDetails basicDetails) {
        this.basicDetails = basicDetails;
    }

    public java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> getCouponVehicles() {
        return couponVehicles;
    }

    public void setCouponVehicles(java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> couponVehicles) {
        this.couponVehicles = couponVehicles;
    }

    public java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> getRegularVehicles() {
        return regularVehicles;
    }

    public void setRegularVehicles(java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> regularVehicles) {
        this.regularVehicles = regularVehicles;
    }

    public java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> getVehiclesNotEligibleForCoupon() {
        return vehiclesNotEligibleForCoupon;
    }

    public void setVehiclesNotEligibleForCoupon(java.util.List<com.eldetec.main.models.responses.vehicles.Vehicle> vehiclesNotEligibleForCoupon) {
        this.vehiclesNotEligibleForCoupon = vehiclesNotEligibleForCoupon;
    }
}
