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

    public void setAmount(java.lang.String amount) {
        this.amount = amount;
    }

    public java.lang.String getClassCode() {
        return classCode;
    }

    public void setClassCode(java.lang.String classCode) {
        this.classCode = classCode;
    }

    public java.lang.String getClassName() {
        return className;
    }

    public void setClassName(java.lang.String className) {
        this.className = className;
    }

    public boolean isCouponEligible() {
        return couponEligible;
    }

    public void setCouponEligible(boolean couponEligible) {
        this.couponEligible = couponEligible;
    }

    public java.lang.String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(java.lang.String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public java.lang.String getGlobalImagesUrl() {
        return globalImagesUrl;
    }

    public void setGlobalImagesUrl(java.lang.String globalImagesUrl) {
        this.globalImagesUrl = globalImagesUrl;
    }

    public java.lang.String getImageURL() {
        return imageURL;
    }

    public void setImageURL(java.lang.String imageURL) {
        this.imageURL = imageURL;
    }

    public java.lang.String getInsuranceCardURL() {
        return insuranceCardURL;
    }

    public void setInsuranceCardURL(java.lang.String insuranceCardURL) {
        this.insuranceCardURL = insuranceCardURL;
    }

    public java.lang.String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(java.lang.String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public java.lang.String getMake() {
        return make;
    }

    public void setMake(java.lang.String make) {
        this.make = make;
    }

    public java.lang.String getMakeModel() {
        return makeModel;
    }

    public void setMakeModel(java.lang.String makeModel) {
        this.makeModel = makeModel;
    }

    public java.lang.String getModel() {
        return model;
    }

    public void setModel(java.lang.String model) {
        this.model = model;
    }

    public java.lang.String getMvaNumber() {
        return mvaNumber;
    }

    public void setMvaNumber(java.lang.String mvaNumber) {
        this.mvaNumber = mvaNumber;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getParkingSpace() {
        return parkingSpace;
    }

    public void setParkingSpace(java.lang.String parkingSpace) {
        this.parkingSpace = parkingSpace;
    }

    public java.lang.String getRateCode() {
        return rateCode;
    }

    public void setRateCode(java.lang.String rateCode) {
        this.rateCode = rateCode;
    }

    public java.lang.String getSafetyRating() {
        return safetyRating;
    }

    public void setSafetyRating(java.lang.String safetyRating) {
        this.safetyRating = safetyRating;
    }

    public boolean isSimilarVehicleMayBeAssigned() {
        return similarVehicleMayBeAssigned;
    }

    public void setSimilarVehicleMayBeAssigned(boolean similarVehicleMayBeAssigned) {
        this.similarVehicleMayBeAssigned = similarVehicleMayBeAssigned;
    }

    public java.lang.String getTotalMilesDriven() {
        return totalMilesDriven;
    }

    public void setTotalMilesDriven(java.lang.String totalMilesDriven) {
        this.totalMilesDriven = totalMilesDriven;
    }

    public java.lang.String getUpgradePrice() {
        return upgradePrice;
    }

    public void setUpgradePrice(java.lang.String upgradePrice) {
        this.upgradePrice = upgradePrice;
    }

    public java.lang.String getUpsellType() {
        return upsellType;
    }

    public void setUpsellType(java.lang.String upsellType) {
        this.upsellType = upsellType;
    }

    public java.lang.String getVehicleClassCode() {
        return vehicleClassCode;
    }

    public void setVehicleClassCode(java.lang.String vehicleClassCode) {
        this.vehicleClassCode = vehicleClassCode;
    }

    public java.lang.String getVehicleDesc() {
        return vehicleDesc;
    }

    public void setVehicleDesc(java.lang.String vehicleDesc) {
        this.vehicleDesc = vehicleDesc;
    }

    public java.lang.String getYear() {
        return year;
    }

    public void setYear(java.lang.String year) {
        this.year = year;
    }
}
