/*
 * Holds booking flags from the vehicle search answer, read by Gson. The flags say whether a
 * discount is restricted, whether the price includes taxes and fees, whether preselected rates are
 * shown and whether an under-age fee applies. A loyalty eligibility text comes with them.
 */
package com.eldetec.main.models.responses.vehicles;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class BookingInfo {

    /**
     * All four flags are primitive booleans, so a key missing from the JSON reads as false, the
     * same as an explicit false.
     */
    @SerializedName("amazonDiscountRestricted")
    private boolean amazonDiscountRestricted;

    /**
     * The only non-boolean field; it is text and null when absent, so compare it null-safely.
     */
    @SerializedName("loyaltyEligibility")
    private String loyaltyEligibility;

    @SerializedName("priceIncludingTaxesAndFees")
    private boolean priceIncludingTaxesAndFees;

    @SerializedName("showPreselectedRates")
    private boolean showPreselectedRates;

    @SerializedName("underAgeFeeIsApplicable")
    private boolean underAgeFeeIsApplicable;

    public boolean isAmazonDiscountRestricted() {
        return amazonDiscountRestricted;
    }

    public void setAmazonDiscountRestricted(boolean amazonDiscountRestricted) {
        this.amazonDiscountRestricted = amazonDiscountRestricted;
    }

    public String getLoyaltyEligibility() {
        return loyaltyEligibility;
    }

    public void setLoyaltyEligibility(String loyaltyEligibility) {
        this.loyaltyEligibility = loyaltyEligibility;
    }

    public boolean isPriceIncludingTaxesAndFees() {
        return priceIncludingTaxesAndFees;
    }

    public void setPriceIncludingTaxesAndFees(boolean priceIncludingTaxesAndFees) {
        this.priceIncludingTaxesAndFees = priceIncludingTaxesAndFees;
    }

    public boolean isShowPreselectedRates() {
        return showPreselectedRates;
    }

    public void setShowPreselectedRates(boolean showPreselectedRates) {
        this.showPreselectedRates = showPreselectedRates;
    }

    public boolean isUnderAgeFeeIsApplicable() {
        return underAgeFeeIsApplicable;
    }

    public void setUnderAgeFeeIsApplicable(boolean underAgeFeeIsApplicable) {
        this.underAgeFeeIsApplicable = underAgeFeeIsApplicable;
    }
}
