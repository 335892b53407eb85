package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class TravelPreferences implements android.os.Parcelable {

    public TravelPreferences() {
    }

    @com.google.gson.annotations.SerializedName("corporateUser")
    private java.lang.Boolean corporateUser;

    @com.google.gson.annotations.SerializedName("discountCodes")
    private java.util.List<com.eldetec.main.models.requests.DiscountCodes> discountCodes;

    @com.google.gson.annotations.SerializedName("favouriteLocation")
    private com.eldetec.main.models.responses.locations.LocationDetails favouriteLocation;

    @com.google.gson.annotations.SerializedName("makeModelDetails")
    private java.util.List<com.eldetec.main.models.responses.MakeModelDetails> makeModelDetails;

    public java.lang.Boolean isCorporateUser() {
        return corporateUser;
    }

    public void setCorporateUser(java.lang.Boolean corporateUser) {
        this.corporateUser = corporateUser;
    }

    public java.util.List<com.eldetec.main.models.requests.DiscountCodes> getDiscountCodes() {
        return discountCodes;
    }

    public void setDiscountCodes(java.util.List<com.eldetec.main.models.requests.DiscountCodes> discountCodes) {
        this.discountCodes = discountCodes;
    }

    public com.eldetec.main.models.responses.locations.LocationDetails getFavouriteLocation() {
        return favouriteLocation;
    }

    public void setFavouriteLocation(com.eldetec.main.models.responses.locations.LocationDetails favouriteLocation) {
        this.favouriteLocation = favouriteLocation;
    }

    public java.util.List<com.eldetec.main.models.responses.MakeModelDetails> getMakeModelDetails() {
        return makeModelDetails;
    }

    public void setMakeModelDetails(java.util.List<com.eldetec.main.models.responses.MakeModelDetails> makeModelDetails) {
        this.makeModelDetails = makeModelDetails;
    }

    @SuppressWarnings("unchecked")
    protected TravelPreferences(android.os.Parcel in) {
        corporateUser = (java.lang.Boolean) in.readValue(TravelPreferences.class.getClassLoader());
        discountCodes = (java.util.List<com.eldetec.main.models.requests.DiscountCodes>) in.readValue(TravelPreferences.class.getClassLoader());
        favouriteLocation = (com.eldetec.main.models.responses.locations.LocationDetails) in.readValue(TravelPreferences.class.getClassLoader());
        makeModelDetails = (java.util.List<com.eldetec.main.models.responses.MakeModelDetails>) in.readValue(TravelPreferences.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<TravelPreferences> CREATOR = new android.os.Parcelable.Creator<TravelPreferences>() {
        @Override
        public TravelPreferences createFromParcel(android.os.Parcel in) {
            return new TravelPreferences(in);
        }

        @Override
        public TravelPreferences[] newArray(int size) {
            return new TravelPreferences[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(corporateUser);
        dest.writeValue(discountCodes);
        dest.writeValue(favouriteLocation);
        dest.writeValue(makeModelDetails);
    }
}
