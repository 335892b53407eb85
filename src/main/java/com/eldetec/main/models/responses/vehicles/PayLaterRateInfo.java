package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class PayLaterRateInfo {

    @com.google.gson.annotations.SerializedName("rateCode")
    private java.lang.String rateCode;

    public java.lang.String getRateCode() {
        return rateCode;
    }

    public void setRateCode(java.lang.String rateCode) {
        this.rateCode = rateCode;
    }
}
