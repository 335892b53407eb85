/*
 * Gathers the details of one rental for the requests that carry it under rentalDetails or rental.
 * It holds identifiers, return time and place, position, fuel and mileage readings, prices,
 * emails, coverages, products, a second card and split-bill options. It is a passive bean: getters
 * return the stored references, so changing a returned array or list changes what a later
 * serialisation sends.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ProductsDetails;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class RentalRequestData {

    /**
     * additionalPerDay, previousEstimatedTotal and upsellPrice are money amounts held as Strings
     * and sent as typed, while baseRate below is a double.
     */
    @SerializedName("additionalPerDay")
    private String additionalPerDay;

    /**
     * baseRate, latitude and longitude are primitive doubles, so they are always written; left
     * unset, they go out as 0.0 rather than being left out.
     */
    @SerializedName("baseRate")
    private double baseRate;

    /**
     * confirmationNumber and rentalAgreementNumber are both optional Strings; which of them
     * identifies the rental is left to the caller.
     */
    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    /**
     * email is an array, so one request can carry several addresses. A null array omits the key,
     * while an empty array is written as [].
     */
    @SerializedName("email")
    private String[] email;

    @SerializedName("fuelAtPickup")
    private String fuelAtPickup;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("longitude")
    private double longitude;

    /**
     * mileage and fuelAtPickup are Strings, so any unit or format is up to the caller.
     */
    @SerializedName("mileage")
    private String mileage;

    @SerializedName("mva")
    private String mva;

    @SerializedName("noOfRentalNeeded")
    private String noOfRentalNeeded;

    @SerializedName("parkingSpace")
    private String parkingSpace;

    @SerializedName("pickupLocationCode")
    private String pickupLocationCode;

    @SerializedName("previousEstimatedTotal")
    private String previousEstimatedTotal;

    /**
     * rentalAgreementNumber and rentalAgreementPrefix are separate keys; nothing here joins them.
     */
    @SerializedName("rentalAgreementNumber")
    private String rentalAgreementNumber;

    @SerializedName("rentalAgreementPrefix")
    private String rentalAgreementPrefix;

    /**
     * returnDateTime is a String and is not reformatted here, unlike ReservationDetails, whose
     * constructor builds its date-times through toDateTime.
     */
    @SerializedName("returnDateTime")
    private String returnDateTime;

    @SerializedName("returnLocationCode")
    private String returnLocationCode;

    /**
     * secondaryCard reuses the CardDetails type from the responses package.
     */
    @SerializedName("secondaryCard")
    private CardDetails secondaryCard;

    /**
     * selectedCoverages holds Insurance items, while ReservationDetails sends its coverages as
     * CoveragesDetails; the two lists are not interchangeable.
     */
    @SerializedName("selectedCoverages")
    private List<Insurance> selectedCoverages;

    @SerializedName("selectedProducts")
    private List<ProductsDetails> selectedProducts;

    /**
     * The key here is splitBillOptions, whereas ReservationDetails uses splitBillOptionsData for
     * the same type.
     */
    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;

    @SerializedName("upsellPrice")
    private String upsellPrice;

    public String getAdditionalPerDay() {
        return additionalPerDay;
    }

    public void setAdditionalPerDay(String additionalPerDay) {
        this.additionalPerDay = additionalPerDay;
    }

    public double getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public String[] getEmail() {
        return email;
    }

    /**
     * Keeps the caller's array reference.
     */
    public void setEmail(String[] email) {
        this.email = email;
    }

    public String getFuelAtPickup() {
        return fuelAtPickup;
    }

    public void setFuelAtPickup(String fuelAtPickup) {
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

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getMva() {
        return mva;
    }

    public void setMva(String mva) {
        this.mva = mva;
    }

    public String getNoOfRentalNeeded() {
        return noOfRentalNeeded;
    }

    public void setNoOfRentalNeeded(String noOfRentalNeeded) {
        this.noOfRentalNeeded = noOfRentalNeeded;
    }

    public String getParkingSpace() {
        return parkingSpace;
    }

    public void setParkingSpace(String parkingSpace) {
        this.parkingSpace = parkingSpace;
    }

    public String getPickupLocationCode() {
        return pickupLocationCode;
    }

    public void setPickupLocationCode(String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public String getPreviousEstimatedTotal() {
        return previousEstimatedTotal;
    }

    public void setPreviousEstimatedTotal(String previousEstimatedTotal) {
        this.previousEstimatedTotal = previousEstimatedTotal;
    }

    public String getRentalAgreementNumber() {
        return rentalAgreementNumber;
    }

    public void setRentalAgreementNumber(String rentalAgreementNumber) {
        this.rentalAgreementNumber = rentalAgreementNumber;
    }

    public String getRentalAgreementPrefix() {
        return rentalAgreementPrefix;
    }

    public void setRentalAgreementPrefix(String rentalAgreementPrefix) {
        this.rentalAgreementPrefix = rentalAgreementPrefix;
    }

    public String getReturnDateTime() {
        return returnDateTime;
    }

    public void setReturnDateTime(String returnDateTime) {
        this.returnDateTime = returnDateTime;
    }

    public String getReturnLocationCode() {
        return returnLocationCode;
    }

    public void setReturnLocationCode(String returnLocationCode) {
        this.returnLocationCode = returnLocationCode;
    }

    public CardDetails getSecondaryCard() {
        return secondaryCard;
    }

    public void setSecondaryCard(CardDetails secondaryCard) {
        this.secondaryCard = secondaryCard;
    }

    /**
     * Returns the stored list; adding to it changes the request before Gson serialises it.
     */
    public List<Insurance> getSelectedCoverages() {
        return selectedCoverages;
    }

    public void setSelectedCoverages(List<Insurance> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public List<ProductsDetails> getSelectedProducts() {
        return selectedProducts;
    }

    /**
     * Stores the list reference given, so a later change to the caller's list shows up in the
     * request.
     */
    public void setSelectedProducts(List<ProductsDetails> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }

    public String getUpsellPrice() {
        return upsellPrice;
    }

    public void setUpsellPrice(String upsellPrice) {
        this.upsellPrice = upsellPrice;
    }
}
