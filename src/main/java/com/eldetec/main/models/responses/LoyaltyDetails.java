/*
 * Loyalty membership data read from JSON, with nested tier details, passed around as a Parcelable.
 * Most fields are Boolean or Integer wrappers, so a missing JSON key stays null instead of
 * becoming false or 0. The parcel writes the wrappers with writeValue, the strings with
 * writeString, and the nested object with writeParcelable. The Parcel constructor reads them back
 * in the identical order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LoyaltyDetails implements Parcelable {

    @SerializedName("eligibleForLoyalty")
    private Boolean eligibleForLoyalty;

    @SerializedName("optedIntoLoyalty")
    private Boolean optedIntoLoyalty;

    @SerializedName("eligibleToEarnPoints")
    private Boolean eligibleToEarnPoints;

    @SerializedName("loyaltyServiceAvailable")
    private Boolean loyaltyServiceAvailable;

    /**
     * totalPoints, rentalsRequiredForNextTier and currentTierProgressPercent are Integer wrappers,
     * so their getters can return null.
     */
    @SerializedName("totalPoints")
    private Integer totalPoints;

    /**
     * Unlike the other tier progress values, this one is kept as a string.
     */
    @SerializedName("spendRequiredForNextTier")
    private String spendRequiredForNextTier;

    @SerializedName("rentalsRequiredForNextTier")
    private Integer rentalsRequiredForNextTier;

    @SerializedName("currentTierProgressPercent")
    private Integer currentTierProgressPercent;

    @SerializedName("passThruCustomerIndicator")
    private Boolean passThruCustomerIndicator;

    @SerializedName("loyaltyTermsURL")
    private String loyaltyTermsURL;

    @SerializedName("membershipTierDetails")
    private MembershipTierDetails membershipTierDetails;

    public Boolean getEligibleForLoyalty() {
        return eligibleForLoyalty;
    }

    public Boolean getOptedIntoLoyalty() {
        return optedIntoLoyalty;
    }

    public void setOptedIntoLoyalty(Boolean optedIntoLoyalty) {
        this.optedIntoLoyalty = optedIntoLoyalty;
    }

    public Boolean getEligibleToEarnPoints() {
        return eligibleToEarnPoints;
    }

    public Integer getTotalPoints() {
        return totalPoints;
    }

    public String getLoyaltyTermsURL() {
        return loyaltyTermsURL;
    }

    /**
     * writeValue records a type tag before each value, which lets readValue in the constructor
     * restore null or the boxed Boolean or Integer. The sequence must match the constructor's
     * reads one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(eligibleForLoyalty);
        dest.writeValue(optedIntoLoyalty);
        dest.writeValue(eligibleToEarnPoints);
        dest.writeValue(loyaltyServiceAvailable);
        dest.writeValue(totalPoints);
        dest.writeString(spendRequiredForNextTier);
        dest.writeValue(rentalsRequiredForNextTier);
        dest.writeValue(currentTierProgressPercent);
        dest.writeValue(passThruCustomerIndicator);
        dest.writeString(loyaltyTermsURL);
        // writeParcelable stores the nested object's class name along with its contents, or a null
        // marker when membershipTierDetails is null.
        dest.writeParcelable(membershipTierDetails, flags);
    }

    public LoyaltyDetails() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LoyaltyDetails> CREATOR
            = new Creator<LoyaltyDetails>() {
        public LoyaltyDetails createFromParcel(Parcel source) {
            return new LoyaltyDetails(source);
        }

        public LoyaltyDetails[] newArray(int size) {
            return new LoyaltyDetails[size];
        }
    };

    /**
     * Each readValue is cast to the wrapper type that writeToParcel wrote at the same position. A
     * mismatch in order would fail with a ClassCastException or put values in the wrong fields.
     */
    protected LoyaltyDetails(Parcel in) {
        eligibleForLoyalty = (Boolean) in.readValue(Boolean.class.getClassLoader());
        optedIntoLoyalty = (Boolean) in.readValue(Boolean.class.getClassLoader());
        eligibleToEarnPoints = (Boolean) in.readValue(Boolean.class.getClassLoader());
        loyaltyServiceAvailable = (Boolean) in.readValue(Boolean.class.getClassLoader());
        totalPoints = (Integer) in.readValue(Integer.class.getClassLoader());
        spendRequiredForNextTier = in.readString();
        rentalsRequiredForNextTier = (Integer) in.readValue(Integer.class.getClassLoader());
        currentTierProgressPercent = (Integer) in.readValue(Integer.class.getClassLoader());
        passThruCustomerIndicator = (Boolean) in.readValue(Boolean.class.getClassLoader());
        loyaltyTermsURL = in.readString();
        // readParcelable needs a class loader that can find MembershipTierDetails in order to
        // resolve the class name written by writeParcelable.
        membershipTierDetails = in.readParcelable(MembershipTierDetails.class.getClassLoader());
    }

    public MembershipTierDetails getMembershipTierDetails() {
        return membershipTierDetails;
    }
}
