/*
 * Holds one reservation as sent to the rental API and as passed between Android screens. Three
 * constructors fill it. The first uses the booking screen's ReservationData: location codes,
 * date-times built by toDateTime, rate, codes, name, vehicle class and an optional age. The second
 * uses a ReservationResponseDetails from the server: confirmation, date-times as given, rate,
 * locations, class, names and products. The third reads a Parcel, and it shares one fixed field
 * order with writeToParcel, so the two must change together. Primitive booleans are always
 * serialised, while null Strings, objects and the Boolean applyProfilePreferences are left out
 * under Gson's default settings.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.models.ReservationData;
import com.google.gson.annotations.SerializedName;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class ReservationDetails implements Parcelable {

    /**
     * Leaves every field unset: Strings and objects are null, and the four primitive flags are
     * false.
     */
    public ReservationDetails() {
    }

    /**
     * age is a String even though the booking constructor takes an int; it is filled only when
     * that int is positive.
     */
    @SerializedName("age")
    private String age;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("costControlCode")
    private String costControlCode;

    @SerializedName("couponCode")
    private String couponCode;

    @SerializedName("countryCodeOfResidence")
    private String countryCodeOfResidence;

    @SerializedName("discountCouponCode")
    private String discountCouponCode;

    @SerializedName("emailAddress")
    private String emailAddress;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;

    @SerializedName("fulfillmentDetails")
    private FulfillmentDetails fulfillmentDetails;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("loyaltyIndicator")
    private String loyaltyIndicator;

    /**
     * optedInEmailPromotions, prepayIndicator, savingsApplicable and walkUp are primitive
     * booleans, so each is always written and defaults to false. Only the Parcel constructor and
     * the setters change them.
     */
    @SerializedName("optedInEmailPromotions")
    private boolean optedInEmailPromotions;

    /**
     * optedInPush is a String, while the email opt-in beside it is a boolean.
     */
    @SerializedName("optedInPush")
    private String optedInPush;

    @SerializedName("partnerId")
    private String partnerId;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    @SerializedName("pickupDateTime")
    private String pickupDateTime;

    @SerializedName("pickupLocationCode")
    private String pickupLocationCode;

    @SerializedName("prepayIndicator")
    private boolean prepayIndicator;

    @SerializedName("rateCode")
    private String rateCode;

    @SerializedName("returnDateTime")
    private String returnDateTime;

    @SerializedName("returnLocationCode")
    private String returnLocationCode;

    @SerializedName("savingsApplicable")
    private boolean savingsApplicable;

    /**
     * selectedCoverages is a list, but selectedProducts below is a single ProductsDetails object
     * under a plural key.
     */
    @SerializedName("selectedCoverages")
    private List<CoveragesDetails> selectedCoverages;

    @SerializedName("selectedProducts")
    private ProductsDetails selectedProducts;

    /**
     * The key is splitBillOptionsData here, unlike the splitBillOptions key that RentalRequestData
     * uses for the same type.
     */
    @SerializedName("splitBillOptionsData")
    private SplitBillOptionsData splitBillOptionsData;

    @SerializedName("vehicleClassCode")
    private String vehicleClassCode;

    @SerializedName("walkUp")
    private boolean walkUp;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getCostControlCode() {
        return costControlCode;
    }

    public void setCostControlCode(String costControlCode) {
        this.costControlCode = costControlCode;
    }

    public String getCountryCodeOfResidence() {
        return countryCodeOfResidence;
    }

    public void setCountryCodeOfResidence(String countryCodeOfResidence) {
        this.countryCodeOfResidence = countryCodeOfResidence;
    }

    public String getDiscountCouponCode() {
        return discountCouponCode;
    }

    public void setDiscountCouponCode(String discountCouponCode) {
        this.discountCouponCode = discountCouponCode;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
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

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getLoyaltyIndicator() {
        return loyaltyIndicator;
    }

    public void setLoyaltyIndicator(String loyaltyIndicator) {
        this.loyaltyIndicator = loyaltyIndicator;
    }

    public boolean getOptedInEmailPromotions() {
        return optedInEmailPromotions;
    }

    public void setOptedInEmailPromotions(boolean optedInEmailPromotions) {
        this.optedInEmailPromotions = optedInEmailPromotions;
    }

    public String getOptedInPush() {
        return optedInPush;
    }

    public void setOptedInPush(String optedInPush) {
        this.optedInPush = optedInPush;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPickupDateTime() {
        return pickupDateTime;
    }

    public void setPickupDateTime(String pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    public String getPickupLocationCode() {
        return pickupLocationCode;
    }

    public void setPickupLocationCode(String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public boolean getPrepayIndicator() {
        return prepayIndicator;
    }

    public void setPrepayIndicator(boolean prepayIndicator) {
        this.prepayIndicator = prepayIndicator;
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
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

    public boolean getSavingsApplicable() {
        return savingsApplicable;
    }

    public void setSavingsApplicable(boolean savingsApplicable) {
        this.savingsApplicable = savingsApplicable;
    }

    public List<CoveragesDetails> getSelectedCoverages() {
        return selectedCoverages;
    }

    public void setSelectedCoverages(List<CoveragesDetails> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public ProductsDetails getSelectedProducts() {
        return selectedProducts;
    }

    public void setSelectedProducts(ProductsDetails selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public SplitBillOptionsData getSplitBillOptionsData() {
        return splitBillOptionsData;
    }

    public void setSplitBillOptionsData(SplitBillOptionsData splitBillOptionsData) {
        this.splitBillOptionsData = splitBillOptionsData;
    }

    public String getVehicleClassCode() {
        return vehicleClassCode;
    }

    public void setVehicleClassCode(String vehicleClassCode) {
        this.vehicleClassCode = vehicleClassCode;
    }

    public boolean isWalkUp() {
        return walkUp;
    }

    public void setWalkUp(boolean walkUp) {
        this.walkUp = walkUp;
    }

    /**
     * A Boolean rather than a boolean, so the flag can be absent from the request: null is dropped
     * by Gson's defaults, while true and false are both sent.
     */
    @SerializedName("applyProfilePreferences")
    private Boolean applyProfilePreferences;

    /**
     * Boolean.TRUE.equals reads null as false without unboxing, so it cannot throw a
     * NullPointerException.
     */
    public boolean isApplyProfilePreferences() {
        return Boolean.TRUE.equals(applyProfilePreferences);
    }

    /**
     * A boolean argument autoboxes to a non-null value, so this overload always puts the flag into
     * the request. A null literal cannot bind here and goes to the Boolean overload.
     */
    public void setApplyProfilePreferences(boolean applyProfilePreferences) {
        this.applyProfilePreferences = applyProfilePreferences;
    }

    /** null leaves the flag out of the request. */
    public void setApplyProfilePreferences(Boolean applyProfilePreferences) {
        this.applyProfilePreferences = applyProfilePreferences;
    }

    /**
     * The reservation being booked: locations, dates and times, rate and discount from the
     * reservation data; with the vehicle, its class too. A positive age is sent as the renter's age.
     */
    public ReservationDetails(ReservationData data, int age, boolean withVehicle) {
        // this(...) must be the first statement, so the shared fields are filled before age is
        // considered. An age of 30 becomes "30"; an age of 0 or below leaves age null.
        this(withVehicle, data);
        if (age > 0) {
            this.age = String.valueOf(age);
        }
    }

    public ReservationDetails(boolean withVehicle, ReservationData data) {
        // A missing pick-up or return location leaves its code null rather than failing.
        if (data.getPickUpLocation() != null) {
            pickupLocationCode = data.getPickUpLocation().getCode();
        }
        if (data.getReturnLocation() != null) {
            returnLocationCode = data.getReturnLocation().getCode();
        }
        // Both date-times go through toDateTime. A day with the time "2:30 PM" becomes that day's
        // yyyy-MM-dd followed by "T14:30"; a null date gives null.
        pickupDateTime = toDateTime(data.getPickUpDate(), data.getPickUpTime());
        returnDateTime = toDateTime(data.getReturnDate(), data.getReturnTime());
        // Rate, confirmation and the three codes are copied as they are, nulls included.
        rateCode = data.getRateCode();
        confirmationNumber = data.getConfirmationNumber();
        discountCouponCode = data.getDiscountCouponCode();
        couponCode = data.getCouponCode();
        costControlCode = data.getCostControlCode();
        // a guest's name as typed on the review (a member's comes from the profile)
        lastName = data.getLastName();
        // the chosen class goes with every request once there is one (callers pass either flag)
        if (data.getVehicle() != null && data.getVehicle().getBasicDetails() != null) {
            vehicleClassCode = data.getVehicle().getBasicDetails().getVehicleClassCode();
        }
    }

    /** The reservation an answer describes, to be sent back (modify, cancel, options). */
    public ReservationDetails(ReservationResponseDetails response) {
        // Fields are filled only from parts of the response that are present; anything missing
        // keeps its null or false default.
        BasicDetails basic = response.getBasicDetails();
        if (basic != null) {
            confirmationNumber = basic.getConfirmationNumber();
            // Date-times are taken from the response as strings, without passing through
            // toDateTime.
            pickupDateTime = basic.getPickupDateTime();
            returnDateTime = basic.getReturnDateTime();
            rateCode = basic.getRateCode();
        }
        if (response.getPickupLocation() != null) {
            pickupLocationCode = response.getPickupLocation().getCode();
        }
        if (response.getReturnLocation() != null) {
            returnLocationCode = response.getReturnLocation().getCode();
        }
        if (response.getVehicle() != null && response.getVehicle().getBasicDetails() != null) {
            vehicleClassCode = response.getVehicle().getBasicDetails().getVehicleClassCode();
        }
        // Both names come from the customer info; no booking constructor sets firstName.
        if (response.getCustomerInfo() != null) {
            firstName = response.getCustomerInfo().getFirstName();
            lastName = response.getCustomerInfo().getLastName();
        }
        // Products are taken without a null check, unlike the other parts of the response.
        selectedProducts = response.getProducts();
    }

    /** "yyyy-MM-dd'T'HH:mm" from a date and an "h:mm a" time (the time as it is when it does not parse). */
    private static String toDateTime(Date date, String time) {
        // No date means no date-time: null is returned and the key is left out.
        if (date == null) {
            return null;
        }
        // Locale.US keeps digits and the AM/PM marker independent of the device locale. Fresh
        // SimpleDateFormat instances are made on each call because that class keeps mutable state
        // and is not thread-safe.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        // With no time, the result is the day alone, with no "T" part.
        if (time == null) {
            return day;
        }
        try {
            // Parsing with "h:mm a" and formatting with "HH:mm" turns a 12-hour time into 24-hour
            // form. For example, "9:05 AM" gives "09:05", "12:00 AM" gives "00:00" and "12:30 PM"
            // gives "12:30".
            Date t = new SimpleDateFormat("h:mm a", Locale.US).parse(time);
            return day + "T" + new SimpleDateFormat("HH:mm", Locale.US).format(t);
        } catch (ParseException e) {
            // A time without an AM/PM marker, such as "14:30", fails to parse and is appended
            // unchanged, giving the day plus "T14:30".
            return day + "T" + time;
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added on one side must
     * be added at the same position on the other, or every later value lands in the wrong field.
     */
    @SuppressWarnings("unchecked")
    protected ReservationDetails(Parcel in) {
        age = in.readString();
        confirmationNumber = in.readString();
        costControlCode = in.readString();
        countryCodeOfResidence = in.readString();
        discountCouponCode = in.readString();
        emailAddress = in.readString();
        firstName = in.readString();
        // readValue needs a class loader that can find the nested classes; the loader of this
        // class is passed for that.
        frequentTravelerProgram = (FrequentTravelerProgram) in.readValue(ReservationDetails.class.getClassLoader());
        fulfillmentDetails = (FulfillmentDetails) in.readValue(ReservationDetails.class.getClassLoader());
        lastName = in.readString();
        loyaltyIndicator = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        optedInEmailPromotions = in.readByte() != 0;
        optedInPush = in.readString();
        partnerId = in.readString();
        phoneNumber = in.readString();
        pickupDateTime = in.readString();
        pickupLocationCode = in.readString();
        prepayIndicator = in.readByte() != 0;
        rateCode = in.readString();
        returnDateTime = in.readString();
        returnLocationCode = in.readString();
        savingsApplicable = in.readByte() != 0;
        // The list comes back untyped from readValue; this unchecked cast is why the constructor
        // suppresses that warning.
        selectedCoverages = (List<CoveragesDetails>) in.readValue(ReservationDetails.class.getClassLoader());
        selectedProducts = (ProductsDetails) in.readValue(ReservationDetails.class.getClassLoader());
        splitBillOptionsData = (SplitBillOptionsData) in.readValue(ReservationDetails.class.getClassLoader());
        vehicleClassCode = in.readString();
        walkUp = in.readByte() != 0;
        // couponCode and applyProfilePreferences sit at the end of the layout, after walkUp.
        couponCode = in.readString();
        // readValue restores a null Boolean as null, which keeps the absent-flag case distinct
        // from false.
        applyProfilePreferences = (Boolean) in.readValue(ReservationDetails.class.getClassLoader());
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ReservationDetails> CREATOR = new Parcelable.Creator<ReservationDetails>() {
        @Override
        public ReservationDetails createFromParcel(Parcel in) {
            return new ReservationDetails(in);
        }

        @Override
        public ReservationDetails[] newArray(int size) {
            return new ReservationDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(age);
        dest.writeString(confirmationNumber);
        dest.writeString(costControlCode);
        dest.writeString(countryCodeOfResidence);
        dest.writeString(discountCouponCode);
        dest.writeString(emailAddress);
        dest.writeString(firstName);
        // Parcel.writeValue accepts only supported types, for example Parcelable or Serializable
        // objects, and throws for others, so each nested type must be one of these.
        dest.writeValue(frequentTravelerProgram);
        dest.writeValue(fulfillmentDetails);
        dest.writeString(lastName);
        dest.writeString(loyaltyIndicator);
        dest.writeByte((byte) (optedInEmailPromotions ? 1 : 0));
        dest.writeString(optedInPush);
        dest.writeString(partnerId);
        dest.writeString(phoneNumber);
        dest.writeString(pickupDateTime);
        dest.writeString(pickupLocationCode);
        dest.writeByte((byte) (prepayIndicator ? 1 : 0));
        dest.writeString(rateCode);
        dest.writeString(returnDateTime);
        dest.writeString(returnLocationCode);
        dest.writeByte((byte) (savingsApplicable ? 1 : 0));
        dest.writeValue(selectedCoverages);
        dest.writeValue(selectedProducts);
        dest.writeValue(splitBillOptionsData);
        dest.writeString(vehicleClassCode);
        dest.writeByte((byte) (walkUp ? 1 : 0));
        dest.writeString(couponCode);
        // writeValue keeps null distinct from false, matching the read in the Parcel constructor.
        dest.writeValue(applyProfilePreferences);
    }
}
