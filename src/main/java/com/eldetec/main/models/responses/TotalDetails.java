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

    public void setCarRateTotal(java.lang.String carRateTotal) {
        this.carRateTotal = carRateTotal;
    }

    public java.lang.String getCoveragesTotal() {
        return coveragesTotal;
    }

    public void setCoveragesTotal(java.lang.String coveragesTotal) {
        this.coveragesTotal = coveragesTotal;
    }

    public java.lang.String getDiscountTotal() {
        return discountTotal;
    }

    public void setDiscountTotal(java.lang.String discountTotal) {
        this.discountTotal = discountTotal;
    }

    public java.lang.String getFeesAndTaxesTotal() {
        return feesAndTaxesTotal;
    }

    public void setFeesAndTaxesTotal(java.lang.String feesAndTaxesTotal) {
        this.feesAndTaxesTotal = feesAndTaxesTotal;
    }

    public java.lang.String getProductsTotal() {
        return productsTotal;
    }

    public void setProductsTotal(java.lang.String productsTotal) {
        this.productsTotal = productsTotal;
    }

    public com.eldetec.main.models.responses.RedemptionDetails getRedemptionTotals() {
        return redemptionTotals;
    }

    public void setRedemptionTotals(com.eldetec.main.models.responses.RedemptionDetails redemptionTotals) {
        this.redemptionTotals = redemptionTotals;
    }

    public java.lang.String getReservationTotal() {
        return reservationTotal;
    }

    public void setReservationTotal(java.lang.String reservationTotal) {
        this.reservationTotal = reservationTotal;
    }

    public java.lang.String getRevenueReservationTotal() {
        return revenueReservationTotal;
    }

    public void setRevenueReservationTotal(java.lang.String revenueReservationTotal) {
        this.revenueReservationTotal = revenueReservationTotal;
    }
}
