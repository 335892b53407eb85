/*
 * Carries one reservation as the rental API returns it, and lets it move between Android
 * components as a Parcelable. Gson creates the object through the public no-argument constructor
 * and then sets each field from the JSON key named in its @SerializedName. The Parcel constructor
 * and writeToParcel copy the same 21 fields in one fixed order, and Android uses CREATOR to
 * rebuild an instance from a parcel. The reservationDetails field has this same type, so a
 * reservation can hold another one inside it, and both Gson and the parcel code follow that
 * nesting until they reach a null.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class ReservationResponseDetails extends Response implements Parcelable {

    /**
     * Gson builds instances through this constructor. Declaring the Parcel constructor removes the
     * implicit default one, so this constructor has to stay.
     */
    public ReservationResponseDetails() {
    }

    @SerializedName("basicDetails")
    private BasicDetails basicDetails;

    @SerializedName("communicationPreferences")
    private CommunicationPreferences communicationPreferences;

    @SerializedName("coupon")
    private CouponInfo coupon;

    /**
     * Null when the key is absent. In a parcel it is written as a list, so each element has to be
     * a type that Parcel.writeValue can write.
     */
    @SerializedName("coverages")
    private List<CoveragesDetails> coverages;

    @SerializedName("customerInfo")
    private PersonalDetails customerInfo;

    @SerializedName("discounts")
    private Discounts discounts;

    @SerializedName("distanceDetails")
    private DistanceDetails distanceDetails;

    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;

    @SerializedName("fulfillmentDetails")
    private FulfillmentDetails fulfillmentDetails;

    /**
     * RetrieveReservationResponse also has an IMSStatus, so a retrieve answer can carry a status
     * at the top level and another inside each reservation.
     */
    @SerializedName("imsStatus")
    private IMSStatus imsStatus;

    @SerializedName("pickupLocation")
    private LocationDetails pickupLocation;

    @SerializedName("prepayInfo")
    private PrepayInfo prepayInfo;

    @SerializedName("products")
    private ProductsDetails products;

    @SerializedName("rates")
    private RatesDetails rates;

    /**
     * A reservation may contain another reservation, which may contain more. The depth is whatever
     * the JSON gives, and it ends at the first null.
     */
    @SerializedName("reservationDetails")
    private ReservationResponseDetails reservationDetails;

    @SerializedName("reservationOptions")
    private ReservationOptions reservationOptions;

    @SerializedName("returnLocation")
    private LocationDetails returnLocation;

    @SerializedName("splitBillOptions")
    private SplitBillOptionsData splitBillOptions;

    @SerializedName("taxes")
    private TaxesDetails taxes;

    @SerializedName("travelInfo")
    private TravelInfo travelInfo;

    @SerializedName("vehicle")
    private Vehicle vehicle;

    public BasicDetails getBasicDetails() {
        return basicDetails;
    }

    public void setBasicDetails(BasicDetails basicDetails) {
        this.basicDetails = basicDetails;
    }

    public CommunicationPreferences getCommunicationPreferences() {
        return communicationPreferences;
    }

    public void setCommunicationPreferences(CommunicationPreferences communicationPreferences) {
        this.communicationPreferences = communicationPreferences;
    }

    public CouponInfo getCoupon() {
        return coupon;
    }

    public void setCoupon(CouponInfo coupon) {
        this.coupon = coupon;
    }

    public List<CoveragesDetails> getCoverages() {
        return coverages;
    }

    public void setCoverages(List<CoveragesDetails> coverages) {
        this.coverages = coverages;
    }

    public PersonalDetails getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(PersonalDetails customerInfo) {
        this.customerInfo = customerInfo;
    }

    public Discounts getDiscounts() {
        return discounts;
    }

    public void setDiscounts(Discounts discounts) {
        this.discounts = discounts;
    }

    public DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    public void setDistanceDetails(DistanceDetails distanceDetails) {
        this.distanceDetails = distanceDetails;
    }

    public FrequentTravelerProgram getFrequentTravelerProgram() {
        return frequentTravelerProgram;
    }

    public void setFrequentTravelerProgram(FrequentTravelerProgram frequentTravelerProgram) {
        this.frequentTravelerProgram = frequentTravelerProgram;
    }

    public FulfillmentDetails getFulfillmentDetails() {
        return fulfillmentDetails;
    }

    public void setFulfillmentDetails(FulfillmentDetails fulfillmentDetails) {
        this.fulfillmentDetails = fulfillmentDetails;
    }

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }

    public LocationDetails getPickupLocation() {
        return pickupLocation;
    }

    public void setPickupLocation(LocationDetails pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(PrepayInfo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public ProductsDetails getProducts() {
        return products;
    }

    public void setProducts(ProductsDetails products) {
        this.products = products;
    }

    public RatesDetails getRates() {
        return rates;
    }

    public void setRates(RatesDetails rates) {
        this.rates = rates;
    }

    public ReservationResponseDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(ReservationResponseDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public ReservationOptions getReservationOptions() {
        return reservationOptions;
    }

    public void setReservationOptions(ReservationOptions reservationOptions) {
        this.reservationOptions = reservationOptions;
    }

    public LocationDetails getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(LocationDetails returnLocation) {
        this.returnLocation = returnLocation;
    }

    public SplitBillOptionsData getSplitBillOptions() {
        return splitBillOptions;
    }

    public void setSplitBillOptions(SplitBillOptionsData splitBillOptions) {
        this.splitBillOptions = splitBillOptions;
    }

    public TaxesDetails getTaxes() {
        return taxes;
    }

    public void setTaxes(TaxesDetails taxes) {
        this.taxes = taxes;
    }

    public TravelInfo getTravelInfo() {
        return travelInfo;
    }

    public void setTravelInfo(TravelInfo travelInfo) {
        this.travelInfo = travelInfo;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    /**
     * Rebuilds an instance by reading the values back in exactly the order writeToParcel wrote
     * them. Each readValue returns the next value in the stream. A read out of order gets another
     * field's value, and its cast then throws ClassCastException or stores the wrong data. For
     * example, swapping the pickupLocation and returnLocation reads would not fail but would swap
     * the two places. Adding a field means adding one read here and one write in writeToParcel at
     * the same position. The unchecked warning comes from the cast to List<CoveragesDetails>,
     * whose element type cannot be checked at run time.
     */
    @SuppressWarnings("unchecked")
    protected ReservationResponseDetails(Parcel in) {
        // Passing this class's loader lets Parcel find the app's own Parcelable and Serializable
        // classes when it rebuilds nested values.
        basicDetails = (BasicDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        communicationPreferences = (CommunicationPreferences) in.readValue(ReservationResponseDetails.class.getClassLoader());
        coupon = (CouponInfo) in.readValue(ReservationResponseDetails.class.getClassLoader());
        coverages = (List<CoveragesDetails>) in.readValue(ReservationResponseDetails.class.getClassLoader());
        customerInfo = (PersonalDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        discounts = (Discounts) in.readValue(ReservationResponseDetails.class.getClassLoader());
        distanceDetails = (DistanceDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        frequentTravelerProgram = (FrequentTravelerProgram) in.readValue(ReservationResponseDetails.class.getClassLoader());
        fulfillmentDetails = (FulfillmentDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        imsStatus = (IMSStatus) in.readValue(ReservationResponseDetails.class.getClassLoader());
        pickupLocation = (LocationDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        prepayInfo = (PrepayInfo) in.readValue(ReservationResponseDetails.class.getClassLoader());
        products = (ProductsDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        rates = (RatesDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        // When the value is a ReservationResponseDetails, readValue calls that object's CREATOR,
        // which runs this constructor again, so the nesting is rebuilt one level at a time.
        reservationDetails = (ReservationResponseDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        reservationOptions = (ReservationOptions) in.readValue(ReservationResponseDetails.class.getClassLoader());
        returnLocation = (LocationDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        splitBillOptions = (SplitBillOptionsData) in.readValue(ReservationResponseDetails.class.getClassLoader());
        taxes = (TaxesDetails) in.readValue(ReservationResponseDetails.class.getClassLoader());
        travelInfo = (TravelInfo) in.readValue(ReservationResponseDetails.class.getClassLoader());
        vehicle = (Vehicle) in.readValue(ReservationResponseDetails.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild instances, so its name and
     * modifiers must stay as they are. createFromParcel hands the parcel to the protected
     * constructor, and newArray only makes an empty array of the given size.
     */
    public static final Parcelable.Creator<ReservationResponseDetails> CREATOR = new Parcelable.Creator<ReservationResponseDetails>() {
        @Override
        public ReservationResponseDetails createFromParcel(Parcel in) {
            return new ReservationResponseDetails(in);
        }

        @Override
        public ReservationResponseDetails[] newArray(int size) {
            return new ReservationResponseDetails[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 21 fields with writeValue, which puts a type tag before each value. Null fields
     * therefore come back as null, and nested Parcelable, Serializable and list values are written
     * in full. The flags argument is not used. Nothing is written for the Response superclass, so
     * only the fields declared in this class survive a trip through a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        // A nested reservation is written through its own writeToParcel, so each level of nesting
        // adds its full set of fields to the parcel.
        dest.writeValue(reservationDetails);
        dest.writeValue(reservationOptions);
        dest.writeValue(returnLocation);
        dest.writeValue(splitBillOptions);
        // TaxesDetails is Serializable rather than Parcelable, so writeValue stores it with Java
        // serialization.
        dest.writeValue(taxes);
        dest.writeValue(travelInfo);
        dest.writeValue(vehicle);
    }
}
