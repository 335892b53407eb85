package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ReservationResponseDetails extends com.eldetec.main.models.Response implements android.os.Parcelable {

    public ReservationResponseDetails() {
    }

    @com.google.gson.annotations.SerializedName("basicDetails")
    private com.eldetec.main.models.responses.BasicDetails basicDetails;

    @com.google.gson.annotations.SerializedName("communicationPreferences")
    private com.eldetec.main.models.responses.CommunicationPreferences communicationPreferences;

    @com.google.gson.annotations.SerializedName("coupon")
    private com.eldetec.main.models.responses.CouponInfo coupon;

    @com.google.gson.annotations.SerializedName("coverages")
    private java.util.List<com.eldetec.main.models.responses.CoveragesDetails> coverages;

    @com.google.gson.annotations.SerializedName("customerInfo")
    private com.eldetec.main.models.responses.PersonalDetails customerInfo;

    @com.google.gson.annotations.SerializedName("discounts")
    private com.eldetec.main.models.responses.Discounts discounts;

    @com.google.gson.annotations.SerializedName("distanceDetails")
    private com.eldetec.main.models.responses.DistanceDetails distanceDetails;

    @com.google.gson.annotations.SerializedName("frequentTravelerProgram")
    private com.eldetec.main.models.responses.FrequentTravelerProgram frequentTravelerProgram;

    @com.google.gson.annotations.SerializedName("fulfillmentDetails")
    private com.eldetec.main.models.responses.FulfillmentDetails fulfillmentDetails;

    @com.google.gson.annotations.SerializedName("imsStatus")
    private com.eldetec.main.models.responses.IMSStatus imsStatus;

    @com.google.gson.annotations.SerializedName("pickupLocation")
    private com.eldetec.main.models.responses.locations.LocationDetails pickupLocation;

    @com.google.gson.annotations.SerializedName("prepayInfo")
    private com.eldetec.main.models.requests.PrepayInfo prepayInfo;

    @com.google.gson.annotations.SerializedName("products")
    private com.eldetec.main.models.responses.ProductsDetails products;

    @com.google.gson.annotations.SerializedName("rates")
    private com.eldetec.main.models.responses.RatesDetails rates;

    @com.google.gson.annotations.SerializedName("reservationDetails")
    private com.eldetec.main.models.responses.ReservationResponseDetails reservationDetails;

    @com.google.gson.annotations.SerializedName("reservationOptions")
    private com.eldetec.main.models.responses.ReservationOptions reservationOptions;

    @com.google.gson.annotations.SerializedName("returnLocation")
    private com.eldetec.main.models.responses.locations.LocationDetails returnLocation;

    @com.google.gson.annotations.SerializedName("splitBillOptions")
    private com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions;

    @com.google.gson.annotations.SerializedName("taxes")
    private com.eldetec.main.models.responses.TaxesDetails taxes;

    @com.google.gson.annotations.SerializedName("travelInfo")
    private com.eldetec.main.models.requests.TravelInfo travelInfo;

    @com.google.gson.annotations.SerializedName("vehicle")
    private com.eldetec.main.models.responses.vehicles.Vehicle vehicle;

    public com.eldetec.main.models.responses.BasicDetails getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(com.eldetec.main.models.responses.BasicDetails basicDetails) {
        this.basicDetails = basicDetails;
    }

    public com.eldetec.main.models.responses.CommunicationPreferences getCommunicationPreferences() {
        return communicationPreferences;
    }

    public void setCommunicationPreferences(com.eldetec.main.models.responses.CommunicationPreferences communicationPreferences) {
        this.communicationPreferences = communicationPreferences;
    }

    public com.eldetec.main.models.responses.CouponInfo getCoupon() {
        return coupon;
    }

    public void setCoupon(com.eldetec.main.models.responses.CouponInfo coupon) {
        this.coupon = coupon;
    }

    public java.util.List<com.eldetec.main.models.responses.CoveragesDetails> getCoverages() {
        return coverages;
    }

    public void setCoverages(java.util.List<com.eldetec.main.models.responses.CoveragesDetails> coverages) {
        this.coverages = coverages;
    }

    public com.eldetec.main.models.responses.PersonalDetails getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(com.eldetec.main.models.responses.PersonalDetails customerInfo) {
        this.customerInfo = customerInfo;
    }

    public com.eldetec.main.models.responses.Discounts getDiscounts() {
        return discounts;
    }

    public void setDiscounts(com.eldetec.main.models.responses.Discounts discounts) {
        this.discounts = discounts;
    }

    public com.eldetec.main.models.responses.DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    public void setDistanceDetails(com.eldetec.main.models.responses.DistanceDetails distanceDetails) {
        this.distanceDetails = distanceDetails;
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

    public com.eldetec.main.models.responses.locations.LocationDetails getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(com.eldetec.main.models.responses.locations.LocationDetails pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public com.eldetec.main.models.requests.PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(com.eldetec.main.models.requests.PrepayInfo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public com.eldetec.main.models.responses.ProductsDetails getProducts() {
        return products;
    }

    public void setProducts(com.eldetec.main.models.responses.ProductsDetails products) {
        this.products = products;
    }

    public com.eldetec.main.models.responses.RatesDetails getRates() {
        return rates;
    }

    public void setRates(com.eldetec.main.models.responses.RatesDetails rates) {
        this.rates = rates;
    }

    public com.eldetec.main.models.responses.ReservationResponseDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(com.eldetec.main.models.responses.ReservationResponseDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public com.eldetec.main.models.responses.ReservationOptions getReservationOptions() {
        return reservationOptions;
    }

    public void setReservationOptions(com.eldetec.main.models.responses.ReservationOptions reservationOptions) {
        this.reservationOptions = reservationOptions;
    }

    public com.eldetec.main.models.responses.locations.LocationDetails getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(com.eldetec.main.models.responses.locations.LocationDetails returnLocation) {
        this.returnLocation = returnLocation;
    }

    public com.eldetec.main.models.requests.SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }

    public com.eldetec.main.models.responses.TaxesDetails getTaxes() {
        return taxes;
    }

    public void setTaxes(com.eldetec.main.models.responses.TaxesDetails taxes) {
        this.taxes = taxes;
    }

    public com.eldetec.main.models.requests.TravelInfo getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(com.eldetec.main.models.requests.TravelInfo travelInfo) {
        this.travelInfo = travelInfo;
    }

    public com.eldetec.main.models.responses.vehicles.Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(com.eldetec.main.models.responses.vehicles.Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    @SuppressWarnings("unchecked")
    protected ReservationResponseDetails(android.os.Parcel in) {
        basicDetails = (com.eldetec.main.models.responses.BasicDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        communicationPreferences = (com.eldetec.main.models.responses.CommunicationPreferences) in.readValue(ReservationResponseDetails.class.getClassLoader());
        coupon = (com.eldetec.main.models.responses.CouponInfo) in.readValue(ReservationResponseDetails.class.getClassLoader());
        coverages = (java.util.List<com.eldetec.main.models.responses.CoveragesDetails>) in.readValue(ReservationResponseDetails.class.getClassLoader());
        customerInfo = (com.eldetec.main.models.responses.PersonalDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        discounts = (com.eldetec.main.models.responses.Discounts) in.readValue(ReservationResponseDetails.class.getClassLoader());
        distanceDetails = (com.eldetec.main.models.responses.DistanceDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        frequentTravelerProgram = (com.eldetec.main.models.responses.FrequentTravelerProgram) in.readValue(ReservationResponseDetails.class.getClassLoader());
        fulfillmentDetails = (com.eldetec.main.models.responses.FulfillmentDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        imsStatus = (com.eldetec.main.models.responses.IMSStatus) in.readValue(ReservationResponseDetails.class.getClassLoader());
        pickupLocation = (com.eldetec.main.models.responses.locations.LocationDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        prepayInfo = (com.eldetec.main.models.requests.PrepayInfo) in.readValue(ReservationResponseDetails.class.getClassLoader());
        products = (com.eldetec.main.models.responses.ProductsDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        rates = (com.eldetec.main.models.responses.RatesDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        reservationDetails = (com.eldetec.main.models.responses.ReservationResponseDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        reservationOptions = (com.eldetec.main.models.responses.ReservationOptions) in.readValue(ReservationResponseDetails.class.getClassLoader());
        returnLocation = (com.eldetec.main.models.responses.locations.LocationDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        splitBillOptions = (com.eldetec.main.models.requests.SplitBillOptionsData) in.readValue(ReservationResponseDetails.class.getClassLoader());
        taxes = (com.eldetec.main.models.responses.TaxesDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        travelInfo = (com.eldetec.main.models.requests.TravelInfo) in.readValue(ReservationResponseDetails.class.getClassLoader());
        vehicle = (com.eldetec.main.models.responses.vehicles.Vehicle) in.readValue(ReservationResponseDetails.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<ReservationResponseDetails> CREATOR = new android.os.Parcelable.Creator<ReservationResponseDetails>() {
        @Override
        public ReservationResponseDetails createFromParcel(android.os.Parcel in) {
            return new ReservationResponseDetails(in);
        }

        @Override
        public ReservationResponseDetails[] newArray(int size) {
            return new ReservationResponseDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeValue(basicDetails);
        dest.writeValue(communicationPreferences);
        dest.writeValue(coupon);
        dest.writeValue(coverages);
        dest.writeValue(customerInfo);
        dest.writeValue(discounts);
        dest.writeValue(distanceDetails);
        dest.writeValue(frequentTravelerProgram);
        dest.writeValue(fulfillmentDetails);
        dest.writeValue(imsStatus);
        dest.writeValue(pickupLocation);
        dest.writeValue(prepayInfo);
        dest.writeValue(products);
        dest.writeValue(rates);
        dest.writeValue(reservationDetails);
        dest.writeValue(reservationOptions);
        dest.writeValue(returnLocation);
        dest.writeValue(splitBillOptions);
        dest.writeValue(taxes);
        dest.writeValue(travelInfo);
        dest.writeValue(vehicle);
    }
}
