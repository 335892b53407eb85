/*
 * Groups one vehicle answer: a basicDetails object and three vehicle lists that Gson fills from
 * the annotated keys, with each accessor passing the same reference in or out.
 */
package com.eldetec.main.models.responses.vehicles;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class VehicleData {

    @SerializedName("basicDetails")
    private BasicDetails basicDetails;

    /**
     * A key absent from the JSON leaves its list null rather than empty, so check for null before
     * iterating any of the three lists.
     */
    @SerializedName("couponVehicles")
    private List<Vehicle> couponVehicles;

    @SerializedName("regularVehicles")
    private List<Vehicle> regularVehicles;

    @SerializedName("vehiclesNotEligibleForCoupon")
    private List<Vehicle> vehiclesNotEligibleForCoupon;

    public BasicDetails getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(BasicDetails basicDetails) {
        this.basicDetails = basicDetails;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this object.
     */
    public List<Vehicle> getCouponVehicles() {
        return couponVehicles;
    }

    public void setCouponVehicles(List<Vehicle> couponVehicles) {
        this.couponVehicles = couponVehicles;
    }

    public List<Vehicle> getRegularVehicles() {
        return regularVehicles;
    }

    public void setRegularVehicles(List<Vehicle> regularVehicles) {
        this.regularVehicles = regularVehicles;
    }

    public List<Vehicle> getVehiclesNotEligibleForCoupon() {
        return vehiclesNotEligibleForCoupon;
    }

    public void setVehiclesNotEligibleForCoupon(List<Vehicle> vehiclesNotEligibleForCoupon) {
        this.vehiclesNotEligibleForCoupon = vehiclesNotEligibleForCoupon;
    }
}
