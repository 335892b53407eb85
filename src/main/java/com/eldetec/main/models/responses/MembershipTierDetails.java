/*
 * Reports a member's progress toward the next tier: a progress percentage plus rental counts and
 * spend figures for the current and next tier. Gson fills it from JSON and it can be passed as a
 * Parcel. writeToParcel sends the boxed percentage first with writeValue, then the four strings in
 * declaration order, and the Parcel constructor reads them back the same way.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class MembershipTierDetails implements Parcelable {

    public MembershipTierDetails() {
    }

    /**
     * Boxed so a missing key stays null; the code sets no bounds, so values outside 0 to 100 pass
     * through as sent.
     */
    @SerializedName("currentTierProgressPercent")
    private Integer currentTierProgressPercent;

    /**
     * Counts and amounts here are strings; arithmetic such as rentals still needed requires
     * parsing and a null check first.
     */
    @SerializedName("rentalsRequiredForNextTier")
    private String rentalsRequiredForNextTier;

    @SerializedName("rentalsSpentInCurrentTier")
    private String rentalsSpentInCurrentTier;

    @SerializedName("spendRequiredForNextTier")
    private String spendRequiredForNextTier;

    @SerializedName("totalRentalsInCurrentTier")
    private String totalRentalsInCurrentTier;

    public Integer getCurrentTierProgressPercent() {
        return currentTierProgressPercent;
    }

    public void setCurrentTierProgressPercent(Integer currentTierProgressPercent) {
        this.currentTierProgressPercent = currentTierProgressPercent;
    }

    public String getRentalsRequiredForNextTier() {
        return rentalsRequiredForNextTier;
    }

    public void setRentalsRequiredForNextTier(String rentalsRequiredForNextTier) {
        this.rentalsRequiredForNextTier = rentalsRequiredForNextTier;
    }

    public String getRentalsSpentInCurrentTier() {
        return rentalsSpentInCurrentTier;
    }

    public void setRentalsSpentInCurrentTier(String rentalsSpentInCurrentTier) {
        this.rentalsSpentInCurrentTier = rentalsSpentInCurrentTier;
    }

    public String getSpendRequiredForNextTier() {
        return spendRequiredForNextTier;
    }

    public void setSpendRequiredForNextTier(String spendRequiredForNextTier) {
        this.spendRequiredForNextTier = spendRequiredForNextTier;
    }

    public String getTotalRentalsInCurrentTier() {
        return totalRentalsInCurrentTier;
    }

    public void setTotalRentalsInCurrentTier(String totalRentalsInCurrentTier) {
        this.totalRentalsInCurrentTier = totalRentalsInCurrentTier;
    }

    @SuppressWarnings("unchecked")
    protected MembershipTierDetails(Parcel in) {
        // readValue returns null when null was written, so the cast to Integer keeps that null.
        currentTierProgressPercent = (Integer) in.readValue(MembershipTierDetails.class.getClassLoader());
        rentalsRequiredForNextTier = in.readString();
        rentalsSpentInCurrentTier = in.readString();
        spendRequiredForNextTier = in.readString();
        totalRentalsInCurrentTier = in.readString();
    }

    /**
     * Android finds this field by its CREATOR name when recreating instances and arrays.
     */
    public static final Parcelable.Creator<MembershipTierDetails> CREATOR = new Parcelable.Creator<MembershipTierDetails>() {
        @Override
        public MembershipTierDetails createFromParcel(Parcel in) {
            return new MembershipTierDetails(in);
        }

        @Override
        public MembershipTierDetails[] newArray(int size) {
            return new MembershipTierDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero: no file descriptors are in the flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(currentTierProgressPercent);
        dest.writeString(rentalsRequiredForNextTier);
        dest.writeString(rentalsSpentInCurrentTier);
        dest.writeString(spendRequiredForNextTier);
        dest.writeString(totalRentalsInCurrentTier);
    }
}
