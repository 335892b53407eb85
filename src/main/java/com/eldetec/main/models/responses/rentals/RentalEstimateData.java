package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class RentalEstimateData {

    @com.google.gson.annotations.SerializedName("additionalCharge")
    private java.lang.String additionalCharge;

    @com.google.gson.annotations.SerializedName("estimatedTotal")
    private java.lang.String estimatedTotal;

    public java.lang.String getAdditionalCharge() {
        return additionalCharge;
    }

    public java.lang.String getEstimatedTotal() {
        return estimatedTotal;
    }
}
