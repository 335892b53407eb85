package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class TotalDetails {

    @com.google.gson.annotations.SerializedName("carRateTotal")
    private java.lang.String carRateTotal;

    @com.google.gson.annotations.SerializedName("coveragesTotal")
    private java.lang.String coveragesTotal;

    @com.google.gson.annotations.SerializedName("discountTotal")
    private java.lang.String discountTotal;

    @com.google.gson.annotations.SerializedName("feesAndTaxesTotal")
    private java.lang.String feesAndTaxesTotal;

    @com.google.gson.annotations.SerializedName("productsTotal")
    private java.lang.String productsTotal;

    @com.google.gson.annotations.SerializedName("redemptionTotals")
    private com.eldetec.main.models.responses.RedemptionDetails redemptionTotals;

    @com.google.gson.annotations.SerializedName("reservationTotal")
    private java.lang.String reservationTotal;

    @com.google.gson.annotations.SerializedName("revenueReservationTotal")
    private java.lang.String revenueReservationTotal;

    public java.lang.String getCarRateTotal() {
        return carRateTotal;
    }

    public java.lang.String getCoveragesTotal() {
        return coveragesTotal;
    }

    public java.lang.String getDiscountTotal() {
        return discountTotal;
    }

    public java.lang.String getFeesAndTaxesTotal() {
        return feesAndTaxesTotal;
    }

    public java.lang.String getProductsTotal() {
        return productsTotal;
    }

    public com.eldetec.main.models.responses.RedemptionDetails getRedemptionTotals() {
        return redemptionTotals;
    }

    public java.lang.String getReservationTotal() {
        return reservationTotal;
    }

    public java.lang.String getRevenueReservationTotal() {
        return revenueReservationTotal;
    }
}
