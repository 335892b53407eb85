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

    public void setAdditionalPerDay(java.lang.String additionalPerDay) {
        this.additionalPerDay = additionalPerDay;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public void setConfirmationNumber(java.lang.String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public void setEmail(java.lang.String[] email) {
        this.email = email;
    }

    public void setFuelAtPickup(java.lang.String fuelAtPickup) {
        this.fuelAtPickup = fuelAtPickup;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMileage(java.lang.String mileage) {
        this.mileage = mileage;
    }

    public void setMva(java.lang.String mva) {
        this.mva = mva;
    }

    public void setNoOfRentalNeeded(java.lang.String noOfRentalNeeded) {
        this.noOfRentalNeeded = noOfRentalNeeded;
    }

    public void setParkingSpace(java.lang.String parkingSpace) {
        this.parkingSpace = parkingSpace;
    }

    public void setPickupLocationCode(java.lang.String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public void setPreviousEstimatedTotal(java.lang.String previousEstimatedTotal) {
        this.previousEstimatedTotal = previousEstimatedTotal;
    }

    public void setRentalAgreementNumber(java.lang.String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public void setRentalAgreementPrefix(java.lang.String rentalAgreementPrefix) {
        this.rentalAgreementPrefix = rentalAgreementPrefix;
    }

    public void setReturnDateTime(java.lang.String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public void setReturnLocationCode(java.lang.String returnLocationCode) {
        this.returnLocationCode = returnLocationCode;
    }

    public void setSecondaryCard(com.eldetec.main.models.responses.CardDetails secondaryCard) {
        this.secondaryCard = secondaryCard;
    }

    public void setSelectedCoverages(java.util.List<com.eldetec.main.models.responses.Insurance> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public void setSelectedProducts(java.util.List<com.eldetec.main.models.responses.ProductsDetails> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public void setSplitBillOptions(com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }

    public void setUpsellPrice(java.lang.String upsellPrice) {
        this.upsellPrice = upsellPrice;
    }
}
