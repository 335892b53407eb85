package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class RedemptionTotals {

    @com.google.gson.annotations.SerializedName("actualPoints")
    private java.lang.String actualPoints;

    @com.google.gson.annotations.SerializedName("pointsBalance")
    private java.lang.String pointsBalance;

    @com.google.gson.annotations.SerializedName("totalPointsRedeemed")
    private java.lang.String totalPointsRedeemed;

    public java.lang.String getActualPoints() {
        return actualPoints;
    }

    public void setActualPoints(java.lang.String actualPoints) {
        this.actualPoints = actualPoints;
    }

    public java.lang.String getPointsBalance() {
        return pointsBalance;
    }

    public void setPointsBalance(java.lang.String pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public java.lang.String getTotalPointsRedeemed() {
        return totalPointsRedeemed;
    }

    public void setTotalPointsRedeemed(java.lang.String totalPointsRedeemed) {
        this.totalPointsRedeemed = totalPointsRedeemed;
    }
}
