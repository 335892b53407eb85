package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class VehicleBasicDetails {

    @com.google.gson.annotations.SerializedName("amount")
    private java.lang.String amount;

    @com.google.gson.annotations.SerializedName("classCode")
    private java.lang.String classCode;

    @com.google.gson.annotations.SerializedName("className")
    private java.lang.String className;

    @com.google.gson.annotations.SerializedName("couponEligible")
    private boolean couponEligible;

    @com.google.gson.annotations.SerializedName("currencyCode")
    private java.lang.String currencyCode;

    @com.google.gson.annotations.SerializedName("globalImagesUrl")
    private java.lang.String globalImagesUrl;

    @com.google.gson.annotations.SerializedName("imageURL")
    private java.lang.String imageURL;

    @com.google.gson.annotations.SerializedName("insuranceCardURL")
    private java.lang.String insuranceCardURL;

    @com.google.gson.annotations.SerializedName("licensePlate")
    private java.lang.String licensePlate;

    @com.google.gson.annotations.SerializedName("make")
    private java.lang.String make;

    @com.google.gson.annotations.SerializedName("makeModel")
    private java.lang.String makeModel;

    @com.google.gson.annotations.SerializedName("model")
    private java.lang.String model;

    @com.google.gson.annotations.SerializedName("mvaNumber")
    private java.lang.String mvaNumber;

    @com.google.gson.annotations.SerializedName("name")
    private java.lang.String name;

    @com.google.gson.annotations.SerializedName("parkingSpace")
    private java.lang.String parkingSpace;

    @com.google.gson.annotations.SerializedName("rateCode")
    private java.lang.String rateCode;

    @com.google.gson.annotations.SerializedName("safetyRating")
    private java.lang.String safetyRating;

    @com.google.gson.annotations.SerializedName("similarVehicleMayBeAssigned")
    private boolean similarVehicleMayBeAssigned;

    @com.google.gson.annotations.SerializedName("totalMilesDriven")
    private java.lang.String totalMilesDriven;

    @com.google.gson.annotations.SerializedName("upgradePrice")
    private java.lang.String upgradePrice;

    @com.google.gson.annotations.SerializedName("upsellType")
    private java.lang.String upsellType;

    @com.google.gson.annotations.SerializedName("vehicleClassCode")
    private java.lang.String vehicleClassCode;

    @com.google.gson.annotations.SerializedName("vehicleDesc")
    private java.lang.String vehicleDesc;

    @com.google.gson.annotations.SerializedName("year")
    private java.lang.String year;

    public java.lang.String getAmount() {
        return amount;
    }

    public java.lang.String getClassCode() {
        return classCode;
    }

    public java.lang.String getClassName() {
        return className;
    }

    public boolean isCouponEligible() {
        return couponEligible;
    }

    public java.lang.String getCurrencyCode() {
        return currencyCode;
    }

    public java.lang.String getGlobalImagesUrl() {
        return globalImagesUrl;
    }

    public java.lang.String getImageURL() {
        return imageURL;
    }

    public java.lang.String getInsuranceCardURL() {
        return insuranceCardURL;
    }

    public java.lang.String getLicensePlate() {
        return licensePlate;
    }

    public java.lang.String getMake() {
        return make;
    }

    public java.lang.String getMakeModel() {
        return makeModel;
    }

    public java.lang.String getModel() {
        return model;
    }

    public java.lang.String getMvaNumber() {
        return mvaNumber;
    }

    public java.lang.String getName() {
        return name;
    }

    public java.lang.String getParkingSpace() {
        return parkingSpace;
    }

    public java.lang.String getRateCode() {
        return rateCode;
    }

    public java.lang.String getSafetyRating() {
        return safetyRating;
    }

    public boolean isSimilarVehicleMayBeAssigned() {
        return similarVehicleMayBeAssigned;
    }

    public java.lang.String getTotalMilesDriven() {
        return totalMilesDriven;
    }

    public java.lang.String getUpgradePrice() {
        return upgradePrice;
    }

    public java.lang.String getUpsellType() {
        return upsellType;
    }

    public java.lang.String getVehicleClassCode() {
        return vehicleClassCode;
    }

    public java.lang.String getVehicleDesc() {
        return vehicleDesc;
    }

    public java.lang.String getYear() {
        return year;
    }
}
