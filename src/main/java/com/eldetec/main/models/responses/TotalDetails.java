/*
 * Holds the price totals of a reservation as Gson reads them. Each total is kept as text rather
 * than a number, so a caller that adds or compares amounts must parse them first and decide how to
 * handle null or non-numeric text. The class computes nothing itself, and reservationTotal is not
 * checked against the sum of the other totals.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class TotalDetails implements Serializable {

    @SerializedName("carRateTotal")
    private String carRateTotal;

    @SerializedName("coveragesTotal")
    private String coveragesTotal;

    @SerializedName("discountTotal")
    private String discountTotal;

    @SerializedName("feesAndTaxesTotal")
    private String feesAndTaxesTotal;

    @SerializedName("productsTotal")
    private String productsTotal;

    /**
     * This is the only field that is not a String. When an instance goes through Java
     * serialization, a non-null RedemptionDetails is serialized with it, so that type has to be
     * Serializable.
     */
    @SerializedName("redemptionTotals")
    private RedemptionDetails redemptionTotals;

    /**
     * reservationTotal and revenueReservationTotal arrive side by side. The code treats them as
     * separate strings and does not derive one from the other.
     */
    @SerializedName("reservationTotal")
    private String reservationTotal;

    @SerializedName("revenueReservationTotal")
    private String revenueReservationTotal;

    @SerializedName("taxesTotal")
    private String taxesTotal;

    public String getCarRateTotal() {
        return carRateTotal;
    }

    public void setCarRateTotal(String carRateTotal) {
        this.carRateTotal = carRateTotal;
    }

    public String getCoveragesTotal() {
        return coveragesTotal;
    }

    public void setCoveragesTotal(String coveragesTotal) {
        this.coveragesTotal = coveragesTotal;
    }

    public String getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(String discountTotal) {
        this.discountTotal = discountTotal;
    }

    public String getFeesAndTaxesTotal() {
        return feesAndTaxesTotal;
    }

    public void setFeesAndTaxesTotal(String feesAndTaxesTotal) {
        this.feesAndTaxesTotal = feesAndTaxesTotal;
    }

    public String getProductsTotal() {
        return productsTotal;
    }

    public void setProductsTotal(String productsTotal) {
        this.productsTotal = productsTotal;
    }

    public RedemptionDetails getRedemptionTotals() {
        return redemptionTotals;
    }

    public void setRedemptionTotals(RedemptionDetails redemptionTotals) {
        this.redemptionTotals = redemptionTotals;
    }

    public String getReservationTotal() {
        return reservationTotal;
    }

    public void setReservationTotal(String reservationTotal) {
        this.reservationTotal = reservationTotal;
    }

    public String getRevenueReservationTotal() {
        return revenueReservationTotal;
    }

    public void setRevenueReservationTotal(String revenueReservationTotal) {
        this.revenueReservationTotal = revenueReservationTotal;
    }

    public String getTaxesTotal() {
        return taxesTotal;
    }

    public void setTaxesTotal(String taxesTotal) {
        this.taxesTotal = taxesTotal;
    }
}
