package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class RedemptionTotals {

    @com.google.gson.annotations.SerializedName("totalPointsRedeemed")
    private java.lang.String totalPointsRedeemed;

    public java.lang.String getTotalPointsRedeemed() {
        return totalPointsRedeemed;
    }
}
