package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class BookingInfo {

    @com.google.gson.annotations.SerializedName("loyaltyEligibility")
    private java.lang.String loyaltyEligibility;

    @com.google.gson.annotations.SerializedName("priceIncludingTaxesAndFees")
    private boolean priceIncludingTaxesAndFees;

    @com.google.gson.annotations.SerializedName("showPreselectedRates")
    private boolean showPreselectedRates;

    @com.google.gson.annotations.SerializedName("underAgeFeeIsApplicable")
    private boolean underAgeFeeIsApplicable;

    public java.lang.String getLoyaltyEligibility() {
        return loyaltyEligibility;
    }

    public void setLoyaltyEligibility(java.lang.String loyaltyEligibility) {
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
