/*
 * Describes one vehicle as Gson reads it: basic details, checkout fees, currency, features, fuel,
 * odometer, pay-later and pay-now rates and a preferred flag. It carries all of this through a
 * Parcel. Nested objects go in as generic values, so each must be a type writeValue accepts;
 * CheckoutFees, Fuel, Odometer and both rate info classes are Serializable. The Parcel constructor
 * reads back in exactly the order writeToParcel writes, so a change to one method needs the same
 * change in the other.
 */
package com.eldetec.main.models.responses.vehicles;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class Vehicle implements Parcelable {

    public Vehicle() {
    }

    @SerializedName("basicDetails")
    private VehicleBasicDetails basicDetails;

    @SerializedName("checkoutFees")
    private CheckoutFees checkoutFees;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("features")
    private VehicleFeatures features;

    @SerializedName("fuel")
    private Fuel fuel;

    @SerializedName("odometer")
    private Odometer odometer;

    @SerializedName("payLaterRateInfo")
    private PayLaterRateInfo payLaterRateInfo;

    @SerializedName("payNowRateInfo")
    private PayNowRateInfo payNowRateInfo;

    /**
     * Primitive, so it is false when the JSON has no such key.
     */
    @SerializedName("vehiclePreferred")
    private boolean vehiclePreferred;

    public VehicleBasicDetails getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(VehicleBasicDetails basicDetails) {
        this.basicDetails = basicDetails;
    }

    public CheckoutFees getCheckoutFees() {
        return checkoutFees;
    }

    public void setCheckoutFees(CheckoutFees checkoutFees) {
        this.checkoutFees = checkoutFees;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public VehicleFeatures getFeatures() {
        return features;
    }

    public void setFeatures(VehicleFeatures features) {
        this.features = features;
    }

    public Fuel getFuel() {
        return fuel;
    }

    public void setFuel(Fuel fuel) {
        this.fuel = fuel;
    }

    public Odometer getOdometer() {
        return odometer;
    }

    public void setOdometer(Odometer odometer) {
        this.odometer = odometer;
    }

    public PayLaterRateInfo getPayLaterRateInfo() {
        return payLaterRateInfo;
    }

    public void setPayLaterRateInfo(PayLaterRateInfo payLaterRateInfo) {
        this.payLaterRateInfo = payLaterRateInfo;
    }

    public PayNowRateInfo getPayNowRateInfo() {
        return payNowRateInfo;
    }

    public void setPayNowRateInfo(PayNowRateInfo payNowRateInfo) {
        this.payNowRateInfo = payNowRateInfo;
    }

    public boolean isVehiclePreferred() {
        return vehiclePreferred;
    }

    public void setVehiclePreferred(boolean vehiclePreferred) {
        this.vehiclePreferred = vehiclePreferred;
    }

    @SuppressWarnings("unchecked")
    protected Vehicle(Parcel in) {
        // Passes this class's loader so readValue can resolve the app's own classes when
        // rebuilding each nested value; each cast holds only while the read order matches
        // writeToParcel.
        basicDetails = (VehicleBasicDetails) in.readValue(Vehicle.class.getClassLoader());
        checkoutFees = (CheckoutFees) in.readValue(Vehicle.class.getClassLoader());
        currencyCode = in.readString();
        features = (VehicleFeatures) in.readValue(Vehicle.class.getClassLoader());
        fuel = (Fuel) in.readValue(Vehicle.class.getClassLoader());
        odometer = (Odometer) in.readValue(Vehicle.class.getClassLoader());
        payLaterRateInfo = (PayLaterRateInfo) in.readValue(Vehicle.class.getClassLoader());
        payNowRateInfo = (PayNowRateInfo) in.readValue(Vehicle.class.getClassLoader());
        // The flag travels as one byte, 1 for true and 0 for false, and any non-zero byte reads as
        // true.
        vehiclePreferred = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Vehicle> CREATOR = new Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel in) {
            return new Vehicle(in);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(basicDetails);
        dest.writeValue(checkoutFees);
        // currencyCode is the only plain string and uses writeString. Every other field except the
        // flag uses writeValue, which tags each value with its type and writes null as a null tag.
        dest.writeString(currencyCode);
        dest.writeValue(features);
        dest.writeValue(fuel);
        dest.writeValue(odometer);
        dest.writeValue(payLaterRateInfo);
        dest.writeValue(payNowRateInfo);
        // Written last, so it must stay the last value read in the constructor.
        dest.writeByte((byte) (vehiclePreferred ? 1 : 0));
    }
}
