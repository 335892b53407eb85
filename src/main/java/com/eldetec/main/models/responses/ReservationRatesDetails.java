package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ReservationRatesDetails {

    @com.google.gson.annotations.SerializedName("basicDetails")
    private com.eldetec.main.models.responses.BasicDetails basicDetails;

    @com.google.gson.annotations.SerializedName("couponInfo")
    private com.eldetec.main.models.responses.CouponInfo couponInfo;

    @com.google.gson.annotations.SerializedName("currencyCode")
    private java.lang.String currencyCode;

    @com.google.gson.annotations.SerializedName("discount")
    private com.eldetec.main.models.responses.Discount discount;

    @com.google.gson.annotations.SerializedName("feesDetails")
    private java.util.List<com.eldetec.main.models.responses.FeesDetails> feesDetails;

    @com.google.gson.annotations.SerializedName("prepayInfo")
    private com.eldetec.main.models.requests.PrepayInfo prepayInfo;

    @com.google.gson.annotations.SerializedName("taxesDetails")
    private com.eldetec.main.models.responses.TaxesDetails taxesDetails;

    @com.google.gson.annotations.SerializedName("totalDetails")
    private com.eldetec.main.models.responses.TotalDetails totalDetails;

    public com.eldetec.main.models.responses.BasicDetails getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(com.eldetec.main.models.responses.BasicDetails basicDetails) {
        this.basicDetails = basicDetails;
    }

    public com.eldetec.main.models.responses.CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(com.eldetec.main.models.responses.CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public java.lang.String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(java.lang.String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public com.eldetec.main.models.responses.Discount getDiscount() {
        return discount;
    }

    public void setDiscount(com.eldetec.main.models.responses.Discount discount) {
        this.discount = discount;
    }

    public java.util.List<com.eldetec.main.models.responses.FeesDetails> getFeesDetails() {
        return feesDetails;
    }

    public void setFeesDetails(java.util.List<com.eldetec.main.models.responses.FeesDetails> feesDetails) {
        this.feesDetails = feesDetails;
    }

    public com.eldetec.main.models.requests.PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(com.eldetec.main.models.requests.PrepayInfo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public com.eldetec.main.models.responses.TaxesDetails getTaxesDetails() {
        return taxesDetails;
    }

    public void setTaxesDetails(com.eldetec.main.models.responses.TaxesDetails taxesDetails) {
        this.taxesDetails = taxesDetails;
    }

    public com.eldetec.main.models.responses.TotalDetails getTotalDetails() {
        return totalDetails;
    }

    public void setTotalDetails(com.eldetec.main.models.responses.TotalDetails totalDetails) {
        this.totalDetails = totalDetails;
    }
}
