package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class AddOnsPriceResponse extends com.eldetec.main.models.Response implements android.os.Parcelable {

    public AddOnsPriceResponse() {
    }

    @com.google.gson.annotations.SerializedName("newCoveragesCharge")
    private com.eldetec.main.models.responses.rentals.InsuranceCharge newCoveragesCharge;

    @com.google.gson.annotations.SerializedName("originalCoveragesCharge")
    private com.eldetec.main.models.responses.rentals.InsuranceCharge originalCoveragesCharge;

    @com.google.gson.annotations.SerializedName("rentalEstimate")
    private com.eldetec.main.models.responses.rentals.RentalEstimateData rentalEstimate;

    public com.eldetec.main.models.responses.rentals.InsuranceCharge getNewCoveragesCharge() {
        return newCoveragesCharge;
    }

    public void setNewCoveragesCharge(com.eldetec.main.models.responses.rentals.InsuranceCharge newCoveragesCharge) {
        this.newCoveragesCharge = newCoveragesCharge;
    }

    public com.eldetec.main.models.responses.rentals.InsuranceCharge getOriginalCoveragesCharge() {
        return originalCoveragesCharge;
    }

    public void setOriginalCoveragesCharge(com.eldetec.main.models.responses.rentals.InsuranceCharge originalCoveragesCharge) {
        this.originalCoveragesCharge = originalCoveragesCharge;
    }

    public com.eldetec.main.models.responses.rentals.RentalEstimateData getRentalEstimate() {
        return rentalEstimate;
    }

    public void setRentalEstimate(com.eldetec.main.models.responses.rentals.RentalEstimateData rentalEstimate) {
        this.rentalEstimate = rentalEstimate;
    }

    @SuppressWarnings("unchecked")
    protected AddOnsPriceResponse(android.os.Parcel in) {
        newCoveragesCharge = (com.eldetec.main.models.responses.rentals.InsuranceCharge) in.readValue(AddOnsPriceResponse.class.getClassLoader());
        originalCoveragesCharge = (com.eldetec.main.models.responses.rentals.InsuranceCharge) in.readValue(AddOnsPriceResponse.class.getClassLoader());
        rentalEstimate = (com.eldetec.main.models.responses.rentals.RentalEstimateData) in.readValue(AddOnsPriceResponse.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<AddOnsPriceResponse> CREATOR = new android.os.Parcelable.Creator<AddOnsPriceResponse>() {
        @Override
        public AddOnsPriceResponse createFromParcel(android.os.Parcel in) {
            return new AddOnsPriceResponse(in);
        }

        @Override
        public AddOnsPriceResponse[] newArray(int size) {
            return new AddOnsPriceResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(newCoveragesCharge);
        dest.writeValue(originalCoveragesCharge);
        dest.writeValue(rentalEstimate);
    }
}
