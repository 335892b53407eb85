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

    public java.lang.String getCurrencyCode() {
        return currencyCode;
    }

    public java.lang.String getLowestPrice() {
        return lowestPrice;
    }

    public java.lang.String getLowestPriceIncTaxesAndFees() {
        return lowestPriceIncTaxesAndFees;
    }

    public java.lang.String getLowestPriceVehicleImageURL() {
        return lowestPriceVehicleImageURL;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }
}
