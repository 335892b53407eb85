/*
 * Holds one vehicle's details as Gson fills them from JSON: each field is bound to the key in its
 * @SerializedName, and every getter and setter only reads or writes that one field, with no
 * checks, parsing or defaults. Money, mileage, year and rating values stay as the strings the
 * server sent, so any arithmetic or formatting happens in the callers. Because every field is a
 * String or a boolean, Java serialization of an instance covers all of its state.
 */
package com.eldetec.main.models.responses.vehicles;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class VehicleBasicDetails implements Serializable {

    /**
     * Kept as text, not a number, so whatever format the server uses, decimal separator and all,
     * reaches the caller untouched; parse it where it is used.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("classCode")
    private String classCode;

    @SerializedName("className")
    private String className;

    /**
     * A key missing from the JSON leaves this false, the default for a primitive boolean, so false
     * cannot tell "not eligible" from "not sent".
     */
    @SerializedName("couponEligible")
    private boolean couponEligible;

    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("globalImagesUrl")
    private String globalImagesUrl;

    /**
     * Gson matches keys case-sensitively, so the field can be renamed freely but the annotation
     * value must stay exactly as the JSON spells it, here with a capital URL, unlike
     * globalImagesUrl.
     */
    @SerializedName("imageURL")
    private String imageURL;

    @SerializedName("insuranceCardURL")
    private String insuranceCardURL;

    @SerializedName("licensePlate")
    private String licensePlate;

    @SerializedName("make")
    private String make;

    @SerializedName("makeModel")
    private String makeModel;

    @SerializedName("model")
    private String model;

    @SerializedName("mvaNumber")
    private String mvaNumber;

    @SerializedName("name")
    private String name;

    @SerializedName("parkingSpace")
    private String parkingSpace;

    @SerializedName("rateCode")
    private String rateCode;

    @SerializedName("safetyRating")
    private String safetyRating;

    /**
     * Same rule as couponEligible: absent in the JSON means false.
     */
    @SerializedName("similarVehicleMayBeAssigned")
    private boolean similarVehicleMayBeAssigned;

    /**
     * A string, so a caller that sums or compares mileage must parse it and handle null and
     * non-numeric text.
     */
    @SerializedName("totalMilesDriven")
    private String totalMilesDriven;

    @SerializedName("upgradePrice")
    private String upgradePrice;

    @SerializedName("upsellType")
    private String upsellType;

    @SerializedName("vehicleClassCode")
    private String vehicleClassCode;

    @SerializedName("vehicleDesc")
    private String vehicleDesc;

    /**
     * Also a string; a numeric year arrives as text and is never range-checked here.
     */
    @SerializedName("year")
    private String year;

    /**
     * Like every String getter here, this returns null when the key was absent or null in the
     * JSON, since Gson then leaves the field unset.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Setters store the value as given, null included; Gson fills the fields directly and does not
     * call them.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getClassCode() {
        return classCode;
    }

    public void setClassCode(String classCode) {
        this.classCode = classCode;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Boolean getters use the is prefix instead of get; renaming them does not affect Gson, which
     * binds fields, not methods.
     */
    public boolean isCouponEligible() {
        return couponEligible;
    }

    public void setCouponEligible(boolean couponEligible) {
        this.couponEligible = couponEligible;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getGlobalImagesUrl() {
        return globalImagesUrl;
    }

    public void setGlobalImagesUrl(String globalImagesUrl) {
        this.globalImagesUrl = globalImagesUrl;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getInsuranceCardURL() {
        return insuranceCardURL;
    }

    public void setInsuranceCardURL(String insuranceCardURL) {
        this.insuranceCardURL = insuranceCardURL;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getMake() {
        return make;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public String getMakeModel() {
        return makeModel;
    }

    public void setMakeModel(String makeModel) {
        this.makeModel = makeModel;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMvaNumber() {
        return mvaNumber;
    }

    public void setMvaNumber(String mvaNumber) {
        this.mvaNumber = mvaNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParkingSpace() {
        return parkingSpace;
    }

    public void setParkingSpace(String parkingSpace) {
        this.parkingSpace = parkingSpace;
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public String getSafetyRating() {
        return safetyRating;
    }

    public void setSafetyRating(String safetyRating) {
        this.safetyRating = safetyRating;
    }

    public boolean isSimilarVehicleMayBeAssigned() {
        return similarVehicleMayBeAssigned;
    }

    public void setSimilarVehicleMayBeAssigned(boolean similarVehicleMayBeAssigned) {
        this.similarVehicleMayBeAssigned = similarVehicleMayBeAssigned;
    }

    public String getTotalMilesDriven() {
        return totalMilesDriven;
    }

    public void setTotalMilesDriven(String totalMilesDriven) {
        this.totalMilesDriven = totalMilesDriven;
    }

    public String getUpgradePrice() {
        return upgradePrice;
    }

    public void setUpgradePrice(String upgradePrice) {
        this.upgradePrice = upgradePrice;
    }

    public String getUpsellType() {
        return upsellType;
    }

    public void setUpsellType(String upsellType) {
        this.upsellType = upsellType;
    }

    public String getVehicleClassCode() {
        return vehicleClassCode;
    }

    public void setVehicleClassCode(String vehicleClassCode) {
        this.vehicleClassCode = vehicleClassCode;
    }

    public String getVehicleDesc() {
        return vehicleDesc;
    }

    public void setVehicleDesc(String vehicleDesc) {
        this.vehicleDesc = vehicleDesc;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
