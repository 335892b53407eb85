/*
 * Models one rental as returned by the server and carried between screens: locations, vehicle,
 * details, pricing, payment, customer and option objects filled by Gson through @SerializedName
 * keys, plus unannotated fields set through setters as the user makes selections. The whole graph
 * moves through a Parcel, where the Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Nested objects go through writeParcelable and readParcelable, lists
 * through the typed list calls, and booleans become single bytes. A RentalData can hold another
 * RentalData as its summary, which is parceled recursively.
 */
package com.eldetec.main.models.responses.rentals;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.DiscountInfo;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.PaymentInfo;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.RateTotals;
import com.eldetec.main.models.responses.RatesInfo;
import com.eldetec.main.models.responses.WiFiDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Only the fields declared here are written to and read from the Parcel; writeToParcel does not
 * call into Response, so nothing held there is passed along or restored.
 */
public class RentalData extends Response implements Parcelable {
    @SerializedName("pickupLocation")
    private LocationDetails pickupLocation;

    @SerializedName("returnLocation")
    private LocationDetails returnLocation;

    @SerializedName("vehicle")
    private Vehicle vehicle;

    @SerializedName("details")
    private RentalDetails details;

    @SerializedName("rentalOptions")
    private RentalOptions rentalOptions;

    private LocationDetails changedReturnLocation;

    private boolean isLocationSelected;
    private boolean isDateSelected;
    private boolean isTimeSelected;
    /**
     * Points to another RentalData whose fields are parceled in full inside this one. Example: A
     * holding B, with B holding null, writes A's fields, then B's full field list at the summary
     * position, then a null marker for B's own summary.
     */
    private RentalData rentalSummaryData;
    private boolean isRentalSummaryFlow;

    @SerializedName("coupon")
    private CouponInfo coupon;

    @SerializedName("discountInfo")
    private DiscountInfo discountInfo;

    @SerializedName("paymentInfo")
    private PaymentInfo paymentInfo;

    @SerializedName("fees")
    private FeesDetails fees;

    /**
     * A byte array taken as delivered in the response; a null array is written as a null marker
     * and read back as null.
     */
    @SerializedName("pdfRawData")
    private byte[] pdfRawData;

    @SerializedName("rateTotals")
    private RateTotals rateTotals;

    @SerializedName("insurances")
    private List<Insurance> insurances;

    @SerializedName("ratesInfo")
    private RatesInfo ratesInfo;

    /**
     * Filled from the JSON key yourRates as a list of FeesDetails, while fees holds a single
     * FeesDetails.
     */
    @SerializedName("yourRates")
    private List<FeesDetails> yourRate;

    @SerializedName("customer")
    private Customer customer;

    @SerializedName("availableAddOns")
    private RentalOptions availableAddOns;

    @SerializedName("wifiDetails")
    private WiFiDetails wiFiDetails;

    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;

    @SerializedName("products")
    private ProductsList productsList;

    private CardDetails secondaryCard;

    /**
     * Has only a getter, so it keeps the Gson value, false when the key is missing, and is
     * parceled as the last byte.
     */
    @SerializedName("safetyEligible")
    private boolean safetyEligible;

    /**
     * Leaves every field at its default, so an object built here starts with null references and
     * false flags until Gson or the setters fill them.
     */
    public RentalData() {
    }

    public boolean isSafetyEligible() {
        return safetyEligible;
    }

    public LocationDetails getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(LocationDetails pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public CouponInfo getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponInfo coupon) {
        this.coupon = coupon;
    }

    public PaymentInfo getPaymentInfo() {
        return paymentInfo;
    }

    public FeesDetails getFees() {
        return fees;
    }

    public void setFees(FeesDetails fees) {
        this.fees = fees;
    }

    public byte[] getPdfRawData() {
        return pdfRawData;
    }

    public RateTotals getRateTotals() {
        return rateTotals;
    }

    public void setRateTotals(RateTotals rateTotals) {
        this.rateTotals = rateTotals;
    }

    public List<Insurance> getInsurances() {
        return insurances;
    }

    public void setInsurances(List<Insurance> insurances) {
        this.insurances = insurances;
    }

    public RatesInfo getRatesInfo() {
        return ratesInfo;
    }

    public void setRatesInfo(RatesInfo ratesInfo) {
        this.ratesInfo = ratesInfo;
    }

    public List<FeesDetails> getYourRate() {
        return yourRate;
    }

    public void setYourRate(List<FeesDetails> yourRate) {
        this.yourRate = yourRate;
    }

    public Customer getCustomer() {
        return customer;
    }

    public ProductsList getProductsList() {
        return productsList;
    }

    public void setProductsList(ProductsList productsList) {
        this.productsList = productsList;
    }

    public boolean isLocationSelected() {
        return isLocationSelected;
    }

    public void setLocationSelected(boolean locationSelected) {
        isLocationSelected = locationSelected;
    }

    public boolean isDateSelected() {
        return isDateSelected;
    }

    public void setDateSelected(boolean dateSelected) {
        isDateSelected = dateSelected;
    }

    public boolean isTimeSelected() {
        return isTimeSelected;
    }

    public void setTimeSelected(boolean timeSelected) {
        isTimeSelected = timeSelected;
    }

    public LocationDetails getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(LocationDetails returnLocation) {
        this.returnLocation = returnLocation;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public RentalDetails getDetails() {
        return details;
    }

    public void setDetails(RentalDetails details) {
        this.details = details;
    }

    public RentalOptions getRentalOptions() {
        return rentalOptions;
    }

    public void setRentalOptions(RentalOptions rentalOptions) {
        this.rentalOptions = rentalOptions;
    }

    public LocationDetails getChangedReturnLocation() {
        return changedReturnLocation;
    }

    public void setChangedReturnLocation(LocationDetails changedReturnLocation) {
        this.changedReturnLocation = changedReturnLocation;
    }

    public RentalData getRentalSummaryData() {
        return rentalSummaryData;
    }

    public void setRentalSummaryData(RentalData rentalSummaryData) {
        this.rentalSummaryData = rentalSummaryData;
    }

    public boolean isRentalSummaryFlow() {
        return isRentalSummaryFlow;
    }

    public void setRentalSummaryFlow(boolean rentalSummaryFlow) {
        isRentalSummaryFlow = rentalSummaryFlow;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public WiFiDetails getWiFiDetails() {
        return wiFiDetails;
    }

    public CardDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }

    public CardDetails getSecondaryCard() {
        return secondaryCard;
    }

    public void setSecondaryCard(CardDetails secondaryCard) {
        this.secondaryCard = secondaryCard;
    }

    /**
     * Reads all 28 fields declared here in the order writeToParcel writes them; each class loader
     * is used to resolve the class name stored with that nested object. A mismatch in order
     * misreads every later value, so a new field must sit at the same position in both methods.
     */
    protected RentalData(Parcel in) {
        pickupLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        returnLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        vehicle = in.readParcelable(Vehicle.class.getClassLoader());
        details = in.readParcelable(RentalDetails.class.getClassLoader());
        rentalOptions = in.readParcelable(RentalOptions.class.getClassLoader());
        coupon = in.readParcelable(CouponInfo.class.getClassLoader());
        discountInfo = in.readParcelable(DiscountInfo.class.getClassLoader());
        paymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
        fees = in.readParcelable(FeesDetails.class.getClassLoader());
        pdfRawData = in.createByteArray();
        rateTotals = in.readParcelable(RateTotals.class.getClassLoader());
        // createTypedArrayList rebuilds each element with Insurance.CREATOR and no class name is
        // stored per element, so the list must be written with writeTypedList of the same element
        // type.
        insurances = in.createTypedArrayList(Insurance.CREATOR);
        ratesInfo = in.readParcelable(RatesInfo.class.getClassLoader());
        yourRate = in.createTypedArrayList(FeesDetails.CREATOR);
        customer = in.readParcelable(Customer.class.getClassLoader());
        availableAddOns = in.readParcelable(RentalOptions.class.getClassLoader());
        wiFiDetails = in.readParcelable(WiFiDetails.class.getClassLoader());
        cardDetails = in.readParcelable(CardDetails.class.getClassLoader());
        splitBillOptions = in.readParcelable(SplitBillOptionsData.class.getClassLoader());
        productsList = in.readParcelable(ProductsList.class.getClassLoader());
        changedReturnLocation = in.readParcelable(LocationDetails.class.getClassLoader());
        secondaryCard = in.readParcelable(CardDetails.class.getClassLoader());
        // Any nonzero byte reads as true, and writeToParcel only writes 1 or 0; for example true
        // goes out as 1, and 1 != 0 gives true back.
        isLocationSelected = in.readByte() != 0;
        isDateSelected = in.readByte() != 0;
        isTimeSelected = in.readByte() != 0;
        // Reading the summary runs this constructor again for the nested object through
        // RentalData's CREATOR.
        rentalSummaryData = in.readParcelable(RentalData.class.getClassLoader());
        isRentalSummaryFlow = in.readByte() != 0;
        safetyEligible = in.readByte() != 0;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, and readParcelable reaches it for the
     * nested summary.
     */
    public static final Creator<RentalData> CREATOR = new Creator<RentalData>() {
        @Override
        public RentalData createFromParcel(Parcel in) {
            return new RentalData(in);
        }

        @Override
        public RentalData[] newArray(int size) {
            return new RentalData[size];
        }
    };

    /**
     * Returns 0, reporting no file descriptors among the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are handed to each nested writeParcelable so every child sees the same write
     * context; a null child is written as a null marker and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(pickupLocation, flags);
        dest.writeParcelable(returnLocation, flags);
        dest.writeParcelable(vehicle, flags);
        dest.writeParcelable(details, flags);
        dest.writeParcelable(rentalOptions, flags);
        dest.writeParcelable(coupon, flags);
        dest.writeParcelable(discountInfo, flags);
        dest.writeParcelable(paymentInfo, flags);
        dest.writeParcelable(fees, flags);
        // writeByteArray records the length before the bytes, or a null marker when pdfRawData is
        // null, and createByteArray mirrors both cases.
        dest.writeByteArray(pdfRawData);
        dest.writeParcelable(rateTotals, flags);
        dest.writeTypedList(insurances);
        dest.writeParcelable(ratesInfo, flags);
        dest.writeTypedList(yourRate);
        dest.writeParcelable(customer, flags);
        dest.writeParcelable(availableAddOns, flags);
        dest.writeParcelable(wiFiDetails, flags);
        dest.writeParcelable(cardDetails, flags);
        dest.writeParcelable(splitBillOptions, flags);
        dest.writeParcelable(productsList, flags);
        dest.writeParcelable(changedReturnLocation, flags);
        dest.writeParcelable(secondaryCard, flags);
        dest.writeByte((byte) (isLocationSelected ? 1 : 0));
        dest.writeByte((byte) (isDateSelected ? 1 : 0));
        dest.writeByte((byte) (isTimeSelected ? 1 : 0));
        // Writing the summary calls writeToParcel on the nested RentalData, which follows its own
        // summary in turn, so the chain must end in null for the write to finish.
        dest.writeParcelable(rentalSummaryData, flags);
        dest.writeByte((byte) (isRentalSummaryFlow ? 1 : 0));
        dest.writeByte((byte) (safetyEligible ? 1 : 0));
    }
}
