package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class BookingInfo {

    @com.google.gson.annotations.SerializedName("priceIncludingTaxesAndFees")
    private boolean priceIncludingTaxesAndFees;

    public boolean isPriceIncludingTaxesAndFees() {
        return priceIncludingTaxesAndFees;
    }
}
