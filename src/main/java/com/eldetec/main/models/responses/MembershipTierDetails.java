package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class MembershipTierDetails implements android.os.Parcelable {

    public MembershipTierDetails() {
    }

    @com.google.gson.annotations.SerializedName("currentTierProgressPercent")
    private java.lang.Integer currentTierProgressPercent;

    @com.google.gson.annotations.SerializedName("rentalsRequiredForNextTier")
    private java.lang.String rentalsRequiredForNextTier;

    @com.google.gson.annotations.SerializedName("rentalsSpentInCurrentTier")
    private java.lang.String rentalsSpentInCurrentTier;

    @com.google.gson.annotations.SerializedName("spendRequiredForNextTier")
    private java.lang.String spendRequiredForNextTier;

    @com.google.gson.annotations.SerializedName("totalRentalsInCurrentTier")
    private java.lang.String totalRentalsInCurrentTier;

    public java.lang.Integer getCurrentTierProgressPercent() {
        return currentTierProgressPercent;
    }

    public void setCurrentTierProgressPercent(java.lang.Integer currentTierProgressPercent) {
        this.currentTierProgressPercent = currentTierProgressPercent;
    }

    public java.lang.String getRentalsRequiredForNextTier() {
        return rentalsRequiredForNextTier;
    }

    public void setRentalsRequiredForNextTier(java.lang.String rentalsRequiredForNextTier) {
        this.rentalsRequiredForNextTier = rentalsRequiredForNextTier;
    }

    public java.lang.String getRentalsSpentInCurrentTier() {
        return rentalsSpentInCurrentTier;
    }

    public void setRentalsSpentInCurrentTier(java.lang.String rentalsSpentInCurrentTier) {
        this.rentalsSpentInCurrentTier = rentalsSpentInCurrentTier;
    }

    public java.lang.String getSpendRequiredForNextTier() {
        return spendRequiredForNextTier;
    }

    public void setSpendRequiredForNextTier(java.lang.String spendRequiredForNextTier) {
        this.spendRequiredForNextTier = spendRequiredForNextTier;
    }

    public java.lang.String getTotalRentalsInCurrentTier() {
        return totalRentalsInCurrentTier;
    }

    public void setTotalRentalsInCurrentTier(java.lang.String totalRentalsInCurrentTier) {
        this.totalRentalsInCurrentTier = totalRentalsInCurrentTier;
    }

    @SuppressWarnings("unchecked")
    protected MembershipTierDetails(android.os.Parcel in) {
        currentTierProgressPercent = (java.lang.Integer) in.readValue(MembershipTierDetails.class.getClassLoader());
        rentalsRequiredForNextTier = in.readString();
        rentalsSpentInCurrentTier = in.readString();
        spendRequiredForNextTier = in.readString();
        totalRentalsInCurrentTier = in.readString();
    }

    public static final android.os.Parcelable.Creator<MembershipTierDetails> CREATOR = new android.os.Parcelable.Creator<MembershipTierDetails>() {
        @Override
        public MembershipTierDetails createFromParcel(android.os.Parcel in) {
            return new MembershipTierDetails(in);
        }

        @Override
        public MembershipTierDetails[] newArray(int size) {
            return new MembershipTierDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(currentTierProgressPercent);
        dest.writeString(rentalsRequiredForNextTier);
        dest.writeString(rentalsSpentInCurrentTier);
        dest.writeString(spendRequiredForNextTier);
        dest.writeString(totalRentalsInCurrentTier);
    }
}
