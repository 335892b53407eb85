package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class Vehicle implements android.os.Parcelable {

    public Vehicle() {
    }

    @com.google.gson.annotations.SerializedName("basicDetails")
    private com.eldetec.main.models.responses.vehicles.VehicleBasicDetails basicDetails;

    @com.google.gson.annotations.SerializedName("checkoutFees")
    private com.eldetec.main.models.responses.vehicles.CheckoutFees checkoutFees;

    @com.google.gson.annotations.SerializedName("currencyCode")
    private java.lang.String currencyCode;

    @com.google.gson.annotations.SerializedName("features")
    private com.eldetec.main.models.responses.vehicles.VehicleFeatures features;

    @com.google.gson.annotations.SerializedName("fuel")
    private com.eldetec.main.models.responses.vehicles.Fuel fuel;

    @com.google.gson.annotations.SerializedName("odometer")
    private com.eldetec.main.models.responses.vehicles.Odometer odometer;

    @com.google.gson.annotations.SerializedName("payLaterRateInfo")
    private com.eldetec.main.models.responses.vehicles.PayLaterRateInfo payLaterRateInfo;

    @com.google.gson.annotations.SerializedName("payNowRateInfo")
    private com.eldetec.main.models.responses.vehicles.PayNowRateInfo payNowRateInfo;

    @com.google.gson.annotations.SerializedName("vehiclePreferred")
    private boolean vehiclePreferred;

    public com.eldetec.main.models.responses.vehicles.VehicleBasicDetails getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(com.eldetec.main.models.responses.vehicles.VehicleBasicDetails basicDetails) {
        this.basicDetails = basicDetails;
    }

    public com.eldetec.main.models.responses.vehicles.CheckoutFees getCheckoutFees() {
        return checkoutFees;
    }

    public void setCheckoutFees(com.eldetec.main.models.responses.vehicles.CheckoutFees checkoutFees) {
        this.checkoutFees = checkoutFees;
    }

    public java.lang.String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(java.lang.String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public com.eldetec.main.models.responses.vehicles.VehicleFeatures getFeatures() {
        return features;
    }

    public void setFeatures(com.eldetec.main.models.responses.vehicles.VehicleFeatures features) {
        this.features = features;
    }

    public com.eldetec.main.models.responses.vehicles.Fuel getFuel() {
        return fuel;
    }

    public void setFuel(com.eldetec.main.models.responses.vehicles.Fuel fuel) {
        this.fuel = fuel;
    }

    public com.eldetec.main.models.responses.vehicles.Odometer getOdometer() {
        return odometer;
    }

    public void setOdometer(com.eldetec.main.models.responses.vehicles.Odometer odometer) {
        this.odometer = odometer;
    }

    public com.eldetec.main.models.responses.vehicles.PayLaterRateInfo getPayLaterRateInfo() {
        return payLaterRateInfo;
    }

    public void setPayLaterRateInfo(com.eldetec.main.models.responses.vehicles.PayLaterRateInfo payLaterRateInfo) {
        this.payLaterRateInfo = payLaterRateInfo;
    }

    public com.eldetec.main.models.responses.vehicles.PayNowRateInfo getPayNowRateInfo() {
        return payNowRateInfo;
    }

    public void setPayNowRateInfo(com.eldetec.main.models.responses.vehicles.PayNowRateInfo payNowRateInfo) {
        this.payNowRateInfo = payNowRateInfo;
    }

    public boolean isVehiclePreferred() {
        return vehiclePreferred;
    }

    public void setVehiclePreferred(boolean vehiclePreferred) {
        this.vehiclePreferred = vehiclePreferred;
    }

    @SuppressWarnings("unchecked")
    protected Vehicle(android.os.Parcel in) {
        basicDetails = (com.eldetec.main.models.responses.vehicles.VehicleBasicDetails) in.readValue(Vehicle.class.getClassLoader());
        checkoutFees = (com.eldetec.main.models.responses.vehicles.CheckoutFees) in.readValue(Vehicle.class.getClassLoader());
        currencyCode = in.readString();
        features = (com.eldetec.main.models.responses.vehicles.VehicleFeatures) in.readValue(Vehicle.class.getClassLoader());
        fuel = (com.eldetec.main.models.responses.vehicles.Fuel) in.readValue(Vehicle.class.getClassLoader());
        odometer = (com.eldetec.main.models.responses.vehicles.Odometer) in.readValue(Vehicle.class.getClassLoader());
        payLaterRateInfo = (com.eldetec.main.models.responses.vehicles.PayLaterRateInfo) in.readValue(Vehicle.class.getClassLoader());
        payNowRateInfo = (com.eldetec.main.models.responses.vehicles.PayNowRateInfo) in.readValue(Vehicle.class.getClassLoader());
        vehiclePreferred = in.readByte() != 0;
    }

    public static final android.os.Parcelable.Creator<Vehicle> CREATOR = new android.os.Parcelable.Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(android.os.Parcel in) {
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
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(basicDetails);
        dest.writeValue(checkoutFees);
        dest.writeString(currencyCode);
        dest.writeValue(features);
        dest.writeValue(fuel);
        dest.writeValue(odometer);
        dest.writeValue(payLaterRateInfo);
        dest.writeValue(payNowRateInfo);
        dest.writeByte((byte) (vehiclePreferred ? 1 : 0));
    }
}
