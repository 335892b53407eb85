package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RentalRequestData {

    @com.google.gson.annotations.SerializedName("additionalPerDay")
    private java.lang.String additionalPerDay;

    @com.google.gson.annotations.SerializedName("baseRate")
    private double baseRate;

    @com.google.gson.annotations.SerializedName("confirmationNumber")
    private java.lang.String confirmationNumber;

    @com.google.gson.annotations.SerializedName("email")
    private java.lang.String[] email;

    @com.google.gson.annotations.SerializedName("fuelAtPickup")
    private java.lang.String fuelAtPickup;

    @com.google.gson.annotations.SerializedName("latitude")
    private double latitude;

    @com.google.gson.annotations.SerializedName("longitude")
    private double longitude;

    @com.google.gson.annotations.SerializedName("mileage")
    private java.lang.String mileage;

    @com.google.gson.annotations.SerializedName("mva")
    private java.lang.String mva;

    @com.google.gson.annotations.SerializedName("noOfRentalNeeded")
    private java.lang.String noOfRentalNeeded;

    @com.google.gson.annotations.SerializedName("parkingSpace")
    private java.lang.String parkingSpace;

    @com.google.gson.annotations.SerializedName("pickupLocationCode")
    private java.lang.String pickupLocationCode;

    @com.google.gson.annotations.SerializedName("previousEstimatedTotal")
    private java.lang.String previousEstimatedTotal;

    @com.google.gson.annotations.SerializedName("rentalAgreementNumber")
    private java.lang.String rentalAgreementNumber;

    @com.google.gson.annotations.SerializedName("rentalAgreementPrefix")
    private java.lang.String rentalAgreementPrefix;

    @com.google.gson.annotations.SerializedName("returnDateTime")
    private java.lang.String returnDateTime;

    @com.google.gson.annotations.SerializedName("returnLocationCode")
    private java.lang.String returnLocationCode;

    @com.google.gson.annotations.SerializedName("secondaryCard")
    private com.eldetec.main.models.responses.CardDetails secondaryCard;

    @com.google.gson.annotations.SerializedName("selectedCoverages")
    private java.util.List<com.eldetec.main.models.responses.Insurance> selectedCoverages;

    @com.google.gson.annotations.SerializedName("selectedProducts")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> selectedProducts;

    @com.google.gson.annotations.SerializedName("splitBillOptions")
    private com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions;

    @com.google.gson.annotations.SerializedName("upsellPrice")
    private java.lang.String upsellPrice;

    public java.lang.String getAdditionalPerDay() {
        return additionalPerDay;
    }

    public void setAdditionalPerDay(java.lang.String additionalPerDay) {
        this.additionalPerDay = additionalPerDay;
    }

    public double getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public java.lang.String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(java.lang.String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public java.lang.String[] getEmail() {
        return email;
    }

    public void setEmail(java.lang.String[] email) {
        this.email = email;
    }

    public java.lang.String getFuelAtPickup() {
        return fuelAtPickup;
    }

    public void setFuelAtPickup(java.lang.String fuelAtPickup) {
        this.fuelAtPickup = fuelAtPickup;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public java.lang.String getMileage() {
        return mileage;
    }

    public void setMileage(java.lang.String mileage) {
        this.mileage = mileage;
    }

    public java.lang.String getMva() {
        return mva;
    }

    public void setMva(java.lang.String mva) {
        this.mva = mva;
    }

    public java.lang.String getNoOfRentalNeeded() {
        return noOfRentalNeeded;
    }

    public void setNoOfRentalNeeded(java.lang.String noOfRentalNeeded) {
        this.noOfRentalNeeded = noOfRentalNeeded;
    }

    public java.lang.String getParkingSpace() {
        return parkingSpace;
    }

    public void setParkingSpace(java.lang.String parkingSpace) {
        this.parkingSpace = parkingSpace;
    }

    public java.lang.String getPickupLocationCode() {
        return pickupLocationCode;
    }

    public void setPickupLocationCode(java.lang.String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public java.lang.String getPreviousEstimatedTotal() {
        return previousEstimatedTotal;
    }

    public void setPreviousEstimatedTotal(java.lang.String previousEstimatedTotal) {
        this.previousEstimatedTotal = previousEstimatedTotal;
    }

    public java.lang.String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public void setRentalAgreementNumber(java.lang.String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public java.lang.String getRentalAgreementPrefix() {
        return rentalAgreementPrefix;
    }

    public void setRentalAgreementPrefix(java.lang.String rentalAgreementPrefix) {
        this.rentalAgreementPrefix = rentalAgreementPrefix;
    }

    public java.lang.String getReturnDateTime() {
        return returnDateTime;
    }

    public void setReturnDateTime(java.lang.String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public java.lang.String getReturnLocationCode() {
        return returnLocationCode;
    }

    public void setReturnLocationCode(java.lang.String returnLocationCode) {
        this.returnLocationCode = returnLocationCode;
    }

    public com.eldetec.main.models.responses.CardDetails getSecondaryCard() {
        return secondaryCard;
    }

    public void setSecondaryCard(com.eldetec.main.models.responses.CardDetails secondaryCard) {
        this.secondaryCard = secondaryCard;
    }

    public java.util.List<com.eldetec.main.models.responses.Insurance> getSelectedCoverages() {
        return selectedCoverages;
    }

    public void setSelectedCoverages(java.util.List<com.eldetec.main.models.responses.Insurance> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getSelectedProducts() {
        return selectedProducts;
    }

    public void setSelectedProducts(java.util.List<com.eldetec.main.models.responses.ProductsDetails> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public com.eldetec.main.models.requests.SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }

    public java.lang.String getUpsellPrice() {
        return upsellPrice;
    }

    public void setUpsellPrice(java.lang.String upsellPrice) {
        this.upsellPrice = upsellPrice;
    }
}
