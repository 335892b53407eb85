package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class RedemptionTotals {

    @SerializedName("actualPoints")
    private String actualPoints;

    @SerializedName("pointsBalance")
    private String pointsBalance;

    @SerializedName("totalPointsRedeemed")
    private String totalPointsRedeemed;

    public String getActualPoints() {
        return actualPoints;
    }

    public void setActualPoints(String actualPoints) {
        this.actualPoints = actualPoints;
    }

    public String getPointsBalance() {
        return pointsBalance;
    }

    public void setPointsBalance(String pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public String getTotalPointsRedeemed() {
        return totalPointsRedeemed;
    }

    public void setTotalPointsRedeemed(String totalPointsRedeemed) {
        this.totalPointsRedeemed = totalPointsRedeemed;
    }
}
