/*
 * Carries loyalty-point redemption figures from the API as six strings: actual points, points,
 * points balance, redeemable and redeemed quantities, and total points redeemed. It can be copied
 * two ways: as a Parcelable, through writeToParcel and the Parcel constructor, or by Java
 * serialization, which works because every field is a String. Gson fills the fields by JSON key
 * and leaves absent ones null.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A part of the rental API's answers (read with Gson). */
public class RedemptionDetails implements Parcelable, Serializable {

    public RedemptionDetails() {
    }

    /**
     * Point counts stay as text, so compare or add them only after parsing: as strings, "100"
     * sorts before "20".
     */
    @SerializedName("actualPoints")
    private String actualPoints;

    @SerializedName("points")
    private String points;

    @SerializedName("pointsBalance")
    private String pointsBalance;

    @SerializedName("redeemableQuantity")
    private String redeemableQuantity;

    @SerializedName("redeemedQuantity")
    private String redeemedQuantity;

    @SerializedName("totalPointsRedeemed")
    private String totalPointsRedeemed;

    public String getActualPoints() {
        return actualPoints;
    }

    public void setActualPoints(String actualPoints) {
        this.actualPoints = actualPoints;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPointsBalance() {
        return pointsBalance;
    }

    public void setPointsBalance(String pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    public String getRedeemableQuantity() {
        return redeemableQuantity;
    }

    public void setRedeemableQuantity(String redeemableQuantity) {
        this.redeemableQuantity = redeemableQuantity;
    }

    public String getRedeemedQuantity() {
        return redeemedQuantity;
    }

    public void setRedeemedQuantity(String redeemedQuantity) {
        this.redeemedQuantity = redeemedQuantity;
    }

    public String getTotalPointsRedeemed() {
        return totalPointsRedeemed;
    }

    public void setTotalPointsRedeemed(String totalPointsRedeemed) {
        this.totalPointsRedeemed = totalPointsRedeemed;
    }

    /**
     * Reads the six strings in the order writeToParcel writes them. All the fields share one type,
     * so reordering one side would not fail; it would swap values silently.
     */
    @SuppressWarnings("unchecked")
    protected RedemptionDetails(Parcel in) {
        actualPoints = in.readString();
        points = in.readString();
        pointsBalance = in.readString();
        redeemableQuantity = in.readString();
        redeemedQuantity = in.readString();
        totalPointsRedeemed = in.readString();
    }

    public static final Parcelable.Creator<RedemptionDetails> CREATOR = new Parcelable.Creator<RedemptionDetails>() {
        @Override
        public RedemptionDetails createFromParcel(Parcel in) {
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

    /**
     * Every field goes through writeString, which accepts null, so a partly filled object still
     * round-trips.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actualPoints);
        dest.writeString(points);
        dest.writeString(pointsBalance);
        dest.writeString(redeemableQuantity);
        dest.writeString(redeemedQuantity);
        dest.writeString(totalPointsRedeemed);
    }
}
