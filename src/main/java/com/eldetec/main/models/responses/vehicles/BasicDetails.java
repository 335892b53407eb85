/*
 * Summarizes one vehicle category as Gson reads it: its name, currency, lowest price with and
 * without taxes and fees, an image link for the lowest-priced vehicle and a vehicle count. Prices
 * stay strings, so any arithmetic needs the caller to parse them first.
 */
package com.eldetec.main.models.responses.vehicles;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class BasicDetails {

    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("currencyCode")
    private String currencyCode;

    /**
     * Kept as the text the server sent; parsing it to a number is up to the caller, and a missing
     * key leaves it null.
     */
    @SerializedName("lowestPrice")
    private String lowestPrice;

    @SerializedName("lowestPriceIncTaxesAndFees")
    private String lowestPriceIncTaxesAndFees;

    @SerializedName("lowestPriceVehicleImageURL")
    private String lowestPriceVehicleImageURL;

    /**
     * Primitive int, so a missing key leaves it at 0 rather than null, and an absent count cannot
     * be told apart from a real count of zero.
     */
    @SerializedName("vehicleCount")
    private int vehicleCount;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getLowestPrice() {
        return lowestPrice;
    }

    public void setLowestPrice(String lowestPrice) {
        this.lowestPrice = lowestPrice;
    }

    public String getLowestPriceIncTaxesAndFees() {
        return lowestPriceIncTaxesAndFees;
    }

    public void setLowestPriceIncTaxesAndFees(String lowestPriceIncTaxesAndFees) {
        this.lowestPriceIncTaxesAndFees = lowestPriceIncTaxesAndFees;
    }

    public String getLowestPriceVehicleImageURL() {
        return lowestPriceVehicleImageURL;
    }

    public void setLowestPriceVehicleImageURL(String lowestPriceVehicleImageURL) {
        this.lowestPriceVehicleImageURL = lowestPriceVehicleImageURL;
    }

    public int getVehicleCount() {
        return vehicleCount;
    }

    public void setVehicleCount(int vehicleCount) {
        this.vehicleCount = vehicleCount;
    }
}
