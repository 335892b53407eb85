package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ReservationOptionsResponse extends com.eldetec.main.models.Response implements android.os.Parcelable {

    public ReservationOptionsResponse() {
    }

    @com.google.gson.annotations.SerializedName("bundleDetails")
    private java.util.List<com.eldetec.main.models.responses.BundleDetails> bundleDetails;

    @com.google.gson.annotations.SerializedName("cSDetails")
    private com.eldetec.main.models.CSDetails cSDetails;

    @com.google.gson.annotations.SerializedName("coveragesDetails")
    private java.util.List<com.eldetec.main.models.responses.CoveragesDetails> coveragesDetails;

    @com.google.gson.annotations.SerializedName("frequentTravelerProgram")
    private com.eldetec.main.models.responses.FrequentTravelerProgram frequentTravelerProgram;

    @com.google.gson.annotations.SerializedName("fulfillmentDetails")
    private com.eldetec.main.models.responses.FulfillmentDetails fulfillmentDetails;

    @com.google.gson.annotations.SerializedName("imsStatus")
    private com.eldetec.main.models.responses.IMSStatus imsStatus;

    @com.google.gson.annotations.SerializedName("productsList")
    private com.eldetec.main.models.responses.ProductsList productsList;

    @com.google.gson.annotations.SerializedName("reservationOptions")
    private com.eldetec.main.models.responses.ReservationOptions reservationOptions;

    @com.google.gson.annotations.SerializedName("reservationRatesDetails")
    private com.eldetec.main.models.responses.ReservationRatesDetails reservationRatesDetails;

    @com.google.gson.annotations.SerializedName("splitBillOptions")
    private com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions;

    @com.google.gson.annotations.SerializedName("upgradeVehicleInfo")
    private java.lang.String upgradeVehicleInfo;

    public java.util.List<com.eldetec.main.models.responses.BundleDetails> getBundleDetails() {
        return bundleDetails;
    }

    public void setBundleDetails(java.util.List<com.eldetec.main.models.responses.BundleDetails> bundleDetails) {
        this.bundleDetails = bundleDetails;
    }

    public com.eldetec.main.models.CSDetails getCSDetails() {
        return cSDetails;
    }

    public void setCSDetails(com.eldetec.main.models.CSDetails cSDetails) {
        this.cSDetails = cSDetails;
    }

    public java.util.List<com.eldetec.main.models.responses.CoveragesDetails> getCoveragesDetails() {
        return coveragesDetails;
    }

    public void setCoveragesDetails(java.util.List<com.eldetec.main.models.responses.CoveragesDetails> coveragesDetails) {
        this.coveragesDetails = coveragesDetails;
    }

    public com.eldetec.main.models.responses.FrequentTravelerProgram getFrequentTravelerProgram() {
        return frequentTravelerProgram;
    }

    public void setFrequentTravelerProgram(com.eldetec.main.models.responses.FrequentTravelerProgram frequentTravelerProgram) {
        this.frequentTravelerProgram = frequentTravelerProgram;
    }

    public com.eldetec.main.models.responses.FulfillmentDetails getFulfillmentDetails() {
        return fulfillmentDetails;
    }

    public void setFulfillmentDetails(com.eldetec.main.models.responses.FulfillmentDetails fulfillmentDetails) {
        this.fulfillmentDetails = fulfillmentDetails;
    }

    public com.eldetec.main.models.responses.IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(com.eldetec.main.models.responses.IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }

    public com.eldetec.main.models.responses.ProductsList getProductsList() {
        return productsList;
    }

    public void setProductsList(com.eldetec.main.models.responses.ProductsList productsList) {
        this.productsList = productsList;
    }

    public com.eldetec.main.models.responses.ReservationOptions getReservationOptions() {
        return reservationOptions;
    }

    public void setReservationOptions(com.eldetec.main.models.responses.ReservationOptions reservationOptions) {
        this.reservationOptions = reservationOptions;
    }

    public com.eldetec.main.models.responses.ReservationRatesDetails getReservationRatesDetails() {
        return reservationRatesDetails;
    }

    public void setReservationRatesDetails(com.eldetec.main.models.responses.ReservationRatesDetails reservationRatesDetails) {
        this.reservationRatesDetails = reservationRatesDetails;
    }

    public com.eldetec.main.models.requests.SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }

    public java.lang.String getUpgradeVehicleInfo() {
        return upgradeVehicleInfo;
    }

    public void setUpgradeVehicleInfo(java.lang.String upgradeVehicleInfo) {
        this.upgradeVehicleInfo = upgradeVehicleInfo;
    }

    @SuppressWarnings("unchecked")
    protected ReservationOptionsResponse(android.os.Parcel in) {
        bundleDetails = (java.util.List<com.eldetec.main.models.responses.BundleDetails>) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        cSDetails = (com.eldetec.main.models.CSDetails) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        coveragesDetails = (java.util.List<com.eldetec.main.models.responses.CoveragesDetails>) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        frequentTravelerProgram = (com.eldetec.main.models.responses.FrequentTravelerProgram) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        fulfillmentDetails = (com.eldetec.main.models.responses.FulfillmentDetails) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        imsStatus = (com.eldetec.main.models.responses.IMSStatus) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        productsList = (com.eldetec.main.models.responses.ProductsList) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        reservationOptions = (com.eldetec.main.models.responses.ReservationOptions) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        reservationRatesDetails = (com.eldetec.main.models.responses.ReservationRatesDetails) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        splitBillOptions = (com.eldetec.main.models.requests.SplitBillOptionsData) in.readValue(ReservationOptionsResponse.class.getClassLoader());
        upgradeVehicleInfo = in.readString();
    }

    public static final android.os.Parcelable.Creator<ReservationOptionsResponse> CREATOR = new android.os.Parcelable.Creator<ReservationOptionsResponse>() {
        @Override
        public ReservationOptionsResponse createFromParcel(android.os.Parcel in) {
            return new ReservationOptionsResponse(in);
        }

        @Override
        public ReservationOptionsResponse[] newArray(int size) {
            return new ReservationOptionsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(bundleDetails);
        dest.writeValue(cSDetails);
        dest.writeValue(coveragesDetails);
        dest.writeValue(frequentTravelerProgram);
        dest.writeValue(fulfillmentDetails);
        dest.writeValue(imsStatus);
        dest.writeValue(productsList);
        dest.writeValue(reservationOptions);
        dest.writeValue(reservationRatesDetails);
        dest.writeValue(splitBillOptions);
        dest.writeString(upgradeVehicleInfo);
    }
}
