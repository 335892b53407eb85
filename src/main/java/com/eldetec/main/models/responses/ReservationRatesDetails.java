/*
 * Holds the rate breakdown of a reservation as Gson builds it from JSON. Each field takes the
 * value of the key named in its @SerializedName, and a key missing from the JSON leaves its field
 * null. The class has no logic of its own; callers read the parts through the getters. Java
 * serialization of an instance also writes every non-null field, so each referenced type has to be
 * serializable too.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.requests.PrepayInfo;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class ReservationRatesDetails implements Serializable {

    @SerializedName("basicDetails")
    private BasicDetails basicDetails;

    @SerializedName("couponInfo")
    private CouponInfo couponInfo;

    /**
     * Kept as the raw string from the JSON; nothing here checks it against any list of currencies.
     */
    @SerializedName("currencyCode")
    private String currencyCode;

    @SerializedName("discount")
    private Discount discount;

    /**
     * Null when the key is missing and empty for an empty JSON array, so callers should check for
     * both before indexing.
     */
    @SerializedName("feesDetails")
    private List<FeesDetails> feesDetails;

    /**
     * Uses the same PrepayInfo type as the request models, so changing that class changes both
     * request and response shapes.
     */
    @SerializedName("prepayInfo")
    private PrepayInfo prepayInfo;

    @SerializedName("taxesDetails")
    private TaxesDetails taxesDetails;

    @SerializedName("totalDetails")
    private TotalDetails totalDetails;

    public BasicDetails getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(BasicDetails basicDetails) {
        this.basicDetails = basicDetails;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public List<FeesDetails> getFeesDetails() {
        return feesDetails;
    }

    public void setFeesDetails(List<FeesDetails> feesDetails) {
        this.feesDetails = feesDetails;
    }

    public PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(PrepayInfo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public TaxesDetails getTaxesDetails() {
        return taxesDetails;
    }

    public void setTaxesDetails(TaxesDetails taxesDetails) {
        this.taxesDetails = taxesDetails;
    }

    public TotalDetails getTotalDetails() {
        return totalDetails;
    }

    public void setTotalDetails(TotalDetails totalDetails) {
        this.totalDetails = totalDetails;
    }
}
