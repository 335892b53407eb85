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

    public void setAdditionalCharge(java.lang.String additionalCharge) {
        this.additionalCharge = additionalCharge;
    }

    public java.lang.String getEstimatedTotal() {
        return estimatedTotal;
    }

    public void setEstimatedTotal(java.lang.String estimatedTotal) {
        this.estimatedTotal = estimatedTotal;
    }
}
