package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class LoyaltyActivityResponse extends com.eldetec.main.models.Response implements android.os.Parcelable {

    public LoyaltyActivityResponse() {
    }

    @com.google.gson.annotations.SerializedName("loyaltyActivityData")
    private java.util.List<com.eldetec.main.models.responses.LoyaltyActivityData> loyaltyActivityData;

    public java.util.List<com.eldetec.main.models.responses.LoyaltyActivityData> getLoyaltyActivityData() {
        return loyaltyActivityData;
    }

    public void setLoyaltyActivityData(java.util.List<com.eldetec.main.models.responses.LoyaltyActivityData> loyaltyActivityData) {
        this.loyaltyActivityData = loyaltyActivityData;
    }

    @SuppressWarnings("unchecked")
    protected LoyaltyActivityResponse(android.os.Parcel in) {
        loyaltyActivityData = (java.util.List<com.eldetec.main.models.responses.LoyaltyActivityData>) in.readValue(LoyaltyActivityResponse.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<LoyaltyActivityResponse> CREATOR = new android.os.Parcelable.Creator<LoyaltyActivityResponse>() {
        @Override
        public LoyaltyActivityResponse createFromParcel(android.os.Parcel in) {
            return new LoyaltyActivityResponse(in);
        }

        @Override
        public LoyaltyActivityResponse[] newArray(int size) {
            return new LoyaltyActivityResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(loyaltyActivityData);
    }
}
