package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class RedemptionDetails implements android.os.Parcelable {

    public RedemptionDetails() {
    }

    @com.google.gson.annotations.SerializedName("actualPoints")
    private java.lang.String actualPoints;

    @com.google.gson.annotations.SerializedName("points")
    private java.lang.String points;

    @com.google.gson.annotations.SerializedName("pointsBalance")
    private java.lang.String pointsBalance;

    @com.google.gson.annotations.SerializedName("redeemableQuantity")
    private java.lang.String redeemableQuantity;

    @com.google.gson.annotations.SerializedName("redeemedQuantity")
    private java.lang.String redeemedQuantity;

    @com.google.gson.annotations.SerializedName("totalPointsRedeemed")
    private java.lang.String totalPointsRedeemed;

    public java.lang.String getActualPoints() {
        return actualPoints;
    }

    public void setActualPoints(java.lang.String actualPoints) {
        this.actualPoints = actualPoints;
    }

    public java.lang.String getPoints() {
        return points;
    }

    public void setPoints(java.lang.String points) {
        this.points = points;
    }

    public java.lang.String getPointsBalance() {
        return pointsBalance;
    }

    public void setPointsBalance(java.lang.String pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public java.lang.String getRedeemableQuantity() {
        return redeemableQuantity;
    }

    public void setRedeemableQuantity(java.lang.String redeemableQuantity) {
        this.redeemableQuantity = redeemableQuantity;
    }

    public java.lang.String getRedeemedQuantity() {
        return redeemedQuantity;
    }

    public void setRedeemedQuantity(java.lang.String redeemedQuantity) {
        this.redeemedQuantity = redeemedQuantity;
    }

    public java.lang.String getTotalPointsRedeemed() {
        return totalPointsRedeemed;
    }

    public void setTotalPointsRedeemed(java.lang.String totalPointsRedeemed) {
        this.totalPointsRedeemed = totalPointsRedeemed;
    }

    @SuppressWarnings("unchecked")
    protected RedemptionDetails(android.os.Parcel in) {
        actualPoints = in.readString();
        points = in.readString();
        pointsBalance = in.readString();
        redeemableQuantity = in.readString();
        redeemedQuantity = in.readString();
        totalPointsRedeemed = in.readString();
    }

    public static final android.os.Parcelable.Creator<RedemptionDetails> CREATOR = new android.os.Parcelable.Creator<RedemptionDetails>() {
        @Override
        public RedemptionDetails createFromParcel(android.os.Parcel in) {
            return new RedemptionDetails(in);
        }

        @Override
        public RedemptionDetails[] newArray(int size) {
            return new RedemptionDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(actualPoints);
        dest.writeString(points);
        dest.writeString(pointsBalance);
        dest.writeString(redeemableQuantity);
        dest.writeString(redeemedQuantity);
        dest.writeString(totalPointsRedeemed);
    }
}
