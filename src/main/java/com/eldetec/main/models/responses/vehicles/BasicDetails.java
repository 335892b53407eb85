package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class BasicDetails {

    @com.google.gson.annotations.SerializedName("categoryName")
    private java.lang.String categoryName;

    @com.google.gson.annotations.SerializedName("currencyCode")
    private java.lang.String currencyCode;

    @com.google.gson.annotations.SerializedName("lowestPrice")
    private java.lang.String lowestPrice;

    @com.google.gson.annotations.SerializedName("lowestPriceIncTaxesAndFees")
    private java.lang.String lowestPriceIncTaxesAndFees;

    @com.google.gson.annotations.SerializedName("lowestPriceVehicleImageURL")
    private java.lang.String lowestPriceVehicleImageURL;

    @com.google.gson.annotations.SerializedName("vehicleCount")
    private int vehicleCount;

    public java.lang.String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(java.lang.String categoryName) {
        this.categoryName = categoryName;
    }

    public java.lang.String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(java.lang.String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public java.lang.String getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(java.lang.String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public java.lang.String getLowestPriceIncTaxesAndFees() {
        return lowestPriceIncTaxesAndFees;
    }

    public void setLowestPriceIncTaxesAndFees(java.lang.String lowestPriceIncTaxesAndFees) {
        this.lowestPriceIncTaxesAndFees = lowestPriceIncTaxesAndFees;
    }

    public java.lang.String getLowestPriceVehicleImageURL() {
        return lowestPriceVehicleImageURL;
    }

    public void setLowestPriceVehicleImageURL(java.lang.String lowestPriceVehicleImageURL) {
        this.lowestPriceVehicleImageURL = lowestPriceVehicleImageURL;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }
}
