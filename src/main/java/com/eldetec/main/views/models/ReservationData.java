/*
 * Single shared, mutable record of a reservation being built or changed. It holds trip dates,
 * times and locations, driver and contact details, the vehicle, chosen products, coverages and
 * bundle, coupons, prices and payment, each with a plain getter, setter and Gson key. Screens
 * reach the same object through getInstance(), write what they collect and read what earlier
 * screens stored. Nothing here computes one field from another, so related fields stay in step
 * only if callers set them together; reset() returns every instance field to its default in place,
 * and getMembershipID() is the one getter with a fallback.
 */
package com.eldetec.main.views.models;

import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.EnhancedCustomer;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.BundleDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.DistanceDetails;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FulfillmentDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationOptions;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.google.gson.annotations.SerializedName;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.List;

/** Data the screens keep and hand on. */
public class ReservationData {

    /**
     * Kept as text rather than a number, so no range or format check happens here.
     */
    @SerializedName("age")
    private String age;

    /**
     * Whole object held by reference; the setter stores it as given, so edits through either
     * reference show in both.
     */
    @SerializedName("airlineInfoData")
    private AirlineInfoData airlineInfoData;

    /**
     * Starts at 0 and returns to 0 on reset(), so a stored 0 cannot be told apart from a value
     * never set.
     */
    @SerializedName("airlinePos")
    private int airlinePos;

    @SerializedName("authCode")
    private String authCode;

    /**
     * boxesProducts and boxesProductsDetails are separate lists of the same type; setting one
     * leaves the other as it was.
     */
    @SerializedName("boxesProducts")
    private List<ProductsDetails> boxesProducts;

    @SerializedName("boxesProductsDetails")
    private List<ProductsDetails> boxesProductsDetails;

    /**
     * Paired with selectedBundle and selectedBundlePosition below, but neither is looked up from
     * this list, so a caller that swaps the list must update both.
     */
    @SerializedName("bundleDetailsList")
    private List<BundleDetails> bundleDetailsList;

    @SerializedName("carCategory")
    private String carCategory;

    /**
     * Held by reference like the other detail objects; reset() drops the reference to null rather
     * than clearing the object.
     */
    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    /**
     * ccks, fnks and lnks are ints that start at 0 and are only stored and returned here.
     */
    @SerializedName("ccks")
    private int ccks;

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    @SerializedName("costControlCode")
    private String costControlCode;

    /**
     * Plain string, not checked against any country list here.
     */
    @SerializedName("countryCodeOfResidence")
    private String countryCodeOfResidence;

    /**
     * couponCode, discountCouponCode and inAppCouponCode are three independent strings, and
     * couponCount is not derived from any of them.
     */
    @SerializedName("couponCode")
    private String couponCode;

    @SerializedName("couponCount")
    private int couponCount;

    @SerializedName("couponDescription")
    private String couponDescription;

    /**
     * Money values here and in estimatedTotal and reservationRevenueTotal are strings, so this
     * class does no rounding or currency formatting; currencyCode is likewise stored apart from
     * them.
     */
    @SerializedName("couponDiscountAmount")
    private String couponDiscountAmount;

    @SerializedName("currencyCode")
    private String currencyCode;

    /**
     * customerInfo and enhancedCustomer are independent objects, and firstName, lastName, email
     * and phoneNumber are stored apart from both; none is copied into another.
     */
    @SerializedName("customerInfo")
    private PersonalDetails customerInfo;

    @SerializedName("discountCouponCode")
    private String discountCouponCode;

    @SerializedName("distanceDetails")
    private DistanceDetails distanceDetails;

    @SerializedName("email")
    private String email;

    @SerializedName("enhancedCustomer")
    private EnhancedCustomer enhancedCustomer;

    @SerializedName("estimatedTotal")
    private String estimatedTotal;

    /**
     * Held apart from reservationOptionsResponse, so one response can be kept while the other is
     * replaced.
     */
    @SerializedName("existingOptionsResponse")
    private ReservationOptionsResponse existingOptionsResponse;

    /**
     * List of fee entries kept apart from taxes and totalDetails; no total is recomputed when it
     * changes.
     */
    @SerializedName("fees")
    private List<FeesDetails> fees;

    /**
     * feesTaxesIncluded and showPriceIncludedTax are separate flags; changing one does not change
     * the other.
     */
    @SerializedName("feesTaxesIncluded")
    private boolean feesTaxesIncluded;

    @SerializedName("findVehiclesToBookResponse")
    private FindVehiclesToBookResponse findVehiclesToBookResponse;

    @SerializedName("firstName")
    private String firstName;

    /**
     * Like every boolean here, it is false until set and false again after reset().
     */
    @SerializedName("firstRRServiceCall")
    private boolean firstRRServiceCall;

    @SerializedName("fnks")
    private int fnks;

    @SerializedName("fromModifyRes")
    private boolean fromModifyRes;

    @SerializedName("fulfillmentDetails")
    private FulfillmentDetails fulfillmentDetails;

    @SerializedName("generalProducts")
    private List<ProductsDetails> generalProducts;

    @SerializedName("inAppAWD")
    private String inAppAWD;

    @SerializedName("inAppCouponCode")
    private String inAppCouponCode;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("lnks")
    private int lnks;

    /**
     * locationFrom, pickUpLocationFrom and returnLocationFrom are three separate strings; none is
     * derived from pickUpLocation or returnLocation.
     */
    @SerializedName("locationFrom")
    private String locationFrom;

    @SerializedName("loyaltyIndicator")
    private String loyaltyIndicator;

    /**
     * Stored flag only; nothing here checks membershipID against it.
     */
    @SerializedName("memberIdReqd")
    private boolean memberIdReqd;

    /**
     * Backing value for getMembershipID(). Gson reads this field directly, so JSON output carries
     * null here even when the getter returns the fallback.
     */
    @SerializedName("membershipID")
    private String membershipID;

    @SerializedName("optInPush")
    private boolean optInPush;

    @SerializedName("optedInEmail")
    private boolean optedInEmail;

    /**
     * String id kept apart from partnerInfoData, whose own partner id is not synced with it.
     */
    @SerializedName("partnerID")
    private String partnerID;

    @SerializedName("partnerInfoData")
    private PartnerInfoData partnerInfoData;

    @SerializedName("paymentType")
    private String paymentType;

    @SerializedName("phoneNumber")
    private String phoneNumber;

    /**
     * pickUpTime is a separate string; nothing here merges it into this Date.
     */
    @SerializedName("pickUpDate")
    private Date pickUpDate;

    /**
     * pickUpLocation and returnLocation are independent objects; nothing copies pick-up into
     * return, so a caller that wants both the same must set both.
     */
    @SerializedName("pickUpLocation")
    private LocationDetails pickUpLocation;

    @SerializedName("pickUpLocationFrom")
    private String pickUpLocationFrom;

    @SerializedName("pickUpTime")
    private String pickUpTime;

    @SerializedName("prepayInfo")
    private PrepayInfo prepayInfo;

    @SerializedName("rateCode")
    private String rateCode;

    /**
     * Durations are kept as strings and are not worked out from the pick-up and return dates;
     * splitReservationDays is a third, independent value.
     */
    @SerializedName("reservationDays")
    private String reservationDays;

    @SerializedName("reservationHours")
    private String reservationHours;

    /**
     * Distinct from reservationOptionsResponse; the class keeps both without relating them.
     */
    @SerializedName("reservationOptions")
    private ReservationOptions reservationOptions;

    @SerializedName("reservationOptionsResponse")
    private ReservationOptionsResponse reservationOptionsResponse;

    @SerializedName("reservationRevenueTotal")
    private String reservationRevenueTotal;

    /**
     * returnTime is likewise kept apart from this Date.
     */
    @SerializedName("returnDate")
    private Date returnDate;

    @SerializedName("returnLocation")
    private LocationDetails returnLocation;

    @SerializedName("returnLocationFrom")
    private String returnLocationFrom;

    @SerializedName("returnTime")
    private String returnTime;

    /**
     * safetySeats and safetySeatsDetails are separate lists, like the two boxes lists.
     */
    @SerializedName("safetySeats")
    private List<ProductsDetails> safetySeats;

    @SerializedName("safetySeatsDetails")
    private List<ProductsDetails> safetySeatsDetails;

    @SerializedName("selectedBundle")
    private BundleDetails selectedBundle;

    /**
     * Nothing here checks this int against bundleDetailsList or selectedBundle, so keeping the
     * three consistent is the caller's job.
     */
    @SerializedName("selectedBundlePosition")
    private int selectedBundlePosition;

    /**
     * selectedCoverages and selectedCoveragesData are two independent lists; totalCoverages is a
     * stored count, not their size.
     */
    @SerializedName("selectedCoverages")
    private List<CoveragesDetails> selectedCoverages;

    @SerializedName("selectedCoveragesData")
    private List<CoveragesDetails> selectedCoveragesData;

    /**
     * Enum value, null until set; by default Gson writes enums by constant name.
     */
    @SerializedName("selectedPaymentMethod")
    private AppConstants.PAYMENT_METHODS selectedPaymentMethod;

    /**
     * selectedProducts, selectedRedemptionProducts, generalProducts and safetySeats are separate
     * lists; totalProducts is stored apart and is not recounted from any of them.
     */
    @SerializedName("selectedProducts")
    private List<ProductsDetails> selectedProducts;

    @SerializedName("selectedRedemptionProducts")
    private List<ProductsDetails> selectedRedemptionProducts;

    @SerializedName("showPriceIncludedTax")
    private boolean showPriceIncludedTax;

    /**
     * split and usingPrepay are flags set apart from splitBillOptionsData and prepayInfo; a true
     * flag does not guarantee the matching object is non-null.
     */
    @SerializedName("split")
    private boolean split;

    @SerializedName("splitBillOptionsData")
    private SplitBillOptionsData splitBillOptionsData;

    @SerializedName("splitReservationDays")
    private String splitReservationDays;

    @SerializedName("taxes")
    private TaxesDetails taxes;

    @SerializedName("totalCoverages")
    private int totalCoverages;

    /**
     * Stored as given; not recalculated from fees, taxes or the product lists.
     */
    @SerializedName("totalDetails")
    private TotalDetails totalDetails;

    @SerializedName("totalProducts")
    private int totalProducts;

    /**
     * Not worked out from age; whoever sets age must set this flag too if it should follow.
     */
    @SerializedName("underAgeFeeIsApplicable")
    private boolean underAgeFeeIsApplicable;

    @SerializedName("upgradeVehicleInfo")
    private String upgradeVehicleInfo;

    @SerializedName("usingPrepay")
    private boolean usingPrepay;

    /**
     * vehicle and vehicleData are stored independently of findVehiclesToBookResponse; setting one
     * leaves the others unchanged.
     */
    @SerializedName("vehicle")
    private Vehicle vehicle;

    @SerializedName("vehicleData")
    private VehicleData vehicleData;

    /**
     * Separate from cardDetails and selectedPaymentMethod; setting one does not clear the others.
     */
    @SerializedName("walletDetails")
    private WalletDetails walletDetails;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public AirlineInfoData getAirlineInfoData() {
        return airlineInfoData;
    }

    public void setAirlineInfoData(AirlineInfoData airlineInfoData) {
        this.airlineInfoData = airlineInfoData;
    }

    public int getAirlinePos() {
        return airlinePos;
    }

    public void setAirlinePos(int airlinePos) {
        this.airlinePos = airlinePos;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public List<ProductsDetails> getBoxesProducts() {
        return boxesProducts;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show through
     * getBoxesProducts().
     */
    public void setBoxesProducts(List<ProductsDetails> boxesProducts) {
        this.boxesProducts = boxesProducts;
    }

    public List<ProductsDetails> getBoxesProductsDetails() {
        return boxesProductsDetails;
    }

    public void setBoxesProductsDetails(List<ProductsDetails> boxesProductsDetails) {
        this.boxesProductsDetails = boxesProductsDetails;
    }

    public List<BundleDetails> getBundleDetailsList() {
        return bundleDetailsList;
    }

    public void setBundleDetailsList(List<BundleDetails> bundleDetailsList) {
        this.bundleDetailsList = bundleDetailsList;
    }

    public String getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    public CardDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public int getCcks() {
        return ccks;
    }

    public void setCcks(int ccks) {
        this.ccks = ccks;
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

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public int getCouponCount() {
        return couponCount;
    }

    /**
     * Takes any int, negative included, with no check against the coupon codes held.
     */
    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public String getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(String couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public PersonalDetails getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(PersonalDetails customerInfo) {
        this.customerInfo = customerInfo;
    }

    public String getDiscountCouponCode() {
        return discountCouponCode;
    }

    public void setDiscountCouponCode(String discountCouponCode) {
        this.discountCouponCode = discountCouponCode;
    }

    public DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    public void setDistanceDetails(DistanceDetails distanceDetails) {
        this.distanceDetails = distanceDetails;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public EnhancedCustomer getEnhancedCustomer() {
        return enhancedCustomer;
    }

    public void setEnhancedCustomer(EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }

    public String getEstimatedTotal() {
        return estimatedTotal;
    }

    public void setEstimatedTotal(String estimatedTotal) {
        this.estimatedTotal = estimatedTotal;
    }

    public ReservationOptionsResponse getExistingOptionsResponse() {
        return existingOptionsResponse;
    }

    /**
     * Stores the reference, so the kept response changes if its holder mutates it.
     */
    public void setExistingOptionsResponse(ReservationOptionsResponse existingOptionsResponse) {
        this.existingOptionsResponse = existingOptionsResponse;
    }

    public List<FeesDetails> getFees() {
        return fees;
    }

    public void setFees(List<FeesDetails> fees) {
        this.fees = fees;
    }

    public boolean isFeesTaxesIncluded() {
        return feesTaxesIncluded;
    }

    public void setFeesTaxesIncluded(boolean feesTaxesIncluded) {
        this.feesTaxesIncluded = feesTaxesIncluded;
    }

    public FindVehiclesToBookResponse getFindVehiclesToBookResponse() {
        return findVehiclesToBookResponse;
    }

    /**
     * Replacing the response leaves vehicle and vehicleData as they were.
     */
    public void setFindVehiclesToBookResponse(FindVehiclesToBookResponse findVehiclesToBookResponse) {
        this.findVehiclesToBookResponse = findVehiclesToBookResponse;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public boolean isFirstRRServiceCall() {
        return firstRRServiceCall;
    }

    public void setFirstRRServiceCall(boolean firstRRServiceCall) {
        this.firstRRServiceCall = firstRRServiceCall;
    }

    public int getFnks() {
        return fnks;
    }

    public void setFnks(int fnks) {
        this.fnks = fnks;
    }

    public boolean isFromModifyRes() {
        return fromModifyRes;
    }

    public void setFromModifyRes(boolean fromModifyRes) {
        this.fromModifyRes = fromModifyRes;
    }

    public FulfillmentDetails getFulfillmentDetails() {
        return fulfillmentDetails;
    }

    public void setFulfillmentDetails(FulfillmentDetails fulfillmentDetails) {
        this.fulfillmentDetails = fulfillmentDetails;
    }

    public List<ProductsDetails> getGeneralProducts() {
        return generalProducts;
    }

    public void setGeneralProducts(List<ProductsDetails> generalProducts) {
        this.generalProducts = generalProducts;
    }

    public String getInAppAWD() {
        return inAppAWD;
    }

    public void setInAppAWD(String inAppAWD) {
        this.inAppAWD = inAppAWD;
    }

    public String getInAppCouponCode() {
        return inAppCouponCode;
    }

    public void setInAppCouponCode(String inAppCouponCode) {
        this.inAppCouponCode = inAppCouponCode;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getLnks() {
        return lnks;
    }

    public void setLnks(int lnks) {
        this.lnks = lnks;
    }

    public String getLocationFrom() {
        return locationFrom;
    }

    public void setLocationFrom(String locationFrom) {
        this.locationFrom = locationFrom;
    }

    public String getLoyaltyIndicator() {
        return loyaltyIndicator;
    }

    public void setLoyaltyIndicator(String loyaltyIndicator) {
        this.loyaltyIndicator = loyaltyIndicator;
    }

    public boolean isMemberIdReqd() {
        return memberIdReqd;
    }

    public void setMemberIdReqd(boolean memberIdReqd) {
        this.memberIdReqd = memberIdReqd;
    }

    /** The membership number given for this reservation, else the signed-in member's. */
    public String getMembershipID() {
        // Only null triggers the fallback, and AppUtil.getMembershipId() is called again on each
        // such read, so the result follows its current value; setMembershipID(null) or reset()
        // brings the fallback back.
        return membershipID != null ? membershipID : com.eldetec.main.utils.AppUtil.getMembershipId();
    }

    public void setMembershipID(String membershipID) {
        this.membershipID = membershipID;
    }

    public boolean getOptInPush() {
        return optInPush;
    }

    public void setOptInPush(boolean optInPush) {
        this.optInPush = optInPush;
    }

    public boolean isOptedInEmail() {
        return optedInEmail;
    }

    public void setOptedInEmail(boolean optedInEmail) {
        this.optedInEmail = optedInEmail;
    }

    public String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(String partnerID) {
        this.partnerID = partnerID;
    }

    public PartnerInfoData getPartnerInfoData() {
        return partnerInfoData;
    }

    public void setPartnerInfoData(PartnerInfoData partnerInfoData) {
        this.partnerInfoData = partnerInfoData;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Returns the stored Date itself, which is mutable, so changing the returned object changes
     * this reservation's pick-up date too.
     */
    public Date getPickUpDate() {
        return pickUpDate;
    }

    /**
     * Keeps the given Date object; a caller that mutates it later also moves the stored pick-up
     * date.
     */
    public void setPickUpDate(Date pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public LocationDetails getPickUpLocation() {
        return pickUpLocation;
    }

    public void setPickUpLocation(LocationDetails pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    public String getPickUpLocationFrom() {
        return pickUpLocationFrom;
    }

    public void setPickUpLocationFrom(String pickUpLocationFrom) {
        this.pickUpLocationFrom = pickUpLocationFrom;
    }

    public String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(PrepayInfo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public String getRateCode() {
        return rateCode;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public String getReservationDays() {
        return reservationDays;
    }

    public void setReservationDays(String reservationDays) {
        this.reservationDays = reservationDays;
    }

    public String getReservationHours() {
        return reservationHours;
    }

    public void setReservationHours(String reservationHours) {
        this.reservationHours = reservationHours;
    }

    public ReservationOptions getReservationOptions() {
        return reservationOptions;
    }

    public void setReservationOptions(ReservationOptions reservationOptions) {
        this.reservationOptions = reservationOptions;
    }

    public ReservationOptionsResponse getReservationOptionsResponse() {
        return reservationOptionsResponse;
    }

    public void setReservationOptionsResponse(ReservationOptionsResponse reservationOptionsResponse) {
        this.reservationOptionsResponse = reservationOptionsResponse;
    }

    public String getReservationRevenueTotal() {
        return reservationRevenueTotal;
    }

    public void setReservationRevenueTotal(String reservationRevenueTotal) {
        this.reservationRevenueTotal = reservationRevenueTotal;
    }

    /**
     * Same as getPickUpDate: the stored Date object is returned, not a copy.
     */
    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    public LocationDetails getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(LocationDetails returnLocation) {
        this.returnLocation = returnLocation;
    }

    public String getReturnLocationFrom() {
        return returnLocationFrom;
    }

    public void setReturnLocationFrom(String returnLocationFrom) {
        this.returnLocationFrom = returnLocationFrom;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public List<ProductsDetails> getSafetySeats() {
        return safetySeats;
    }

    public void setSafetySeats(List<ProductsDetails> safetySeats) {
        this.safetySeats = safetySeats;
    }

    public List<ProductsDetails> getSafetySeatsDetails() {
        return safetySeatsDetails;
    }

    public void setSafetySeatsDetails(List<ProductsDetails> safetySeatsDetails) {
        this.safetySeatsDetails = safetySeatsDetails;
    }

    public BundleDetails getSelectedBundle() {
        return selectedBundle;
    }

    /**
     * Does not update selectedBundlePosition or check that the bundle is in bundleDetailsList.
     */
    public void setSelectedBundle(BundleDetails selectedBundle) {
        this.selectedBundle = selectedBundle;
    }

    public int getSelectedBundlePosition() {
        return selectedBundlePosition;
    }

    public void setSelectedBundlePosition(int selectedBundlePosition) {
        this.selectedBundlePosition = selectedBundlePosition;
    }

    public List<CoveragesDetails> getSelectedCoverages() {
        return selectedCoverages;
    }

    /**
     * Does not update totalCoverages; set that count separately if it should match.
     */
    public void setSelectedCoverages(List<CoveragesDetails> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public List<CoveragesDetails> getSelectedCoveragesData() {
        return selectedCoveragesData;
    }

    /**
     * Touches only this list; selectedCoverages is unchanged.
     */
    public void setSelectedCoveragesData(List<CoveragesDetails> selectedCoveragesData) {
        this.selectedCoveragesData = selectedCoveragesData;
    }

    public AppConstants.PAYMENT_METHODS getSelectedPaymentMethod() {
        return selectedPaymentMethod;
    }

    public void setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS selectedPaymentMethod) {
        this.selectedPaymentMethod = selectedPaymentMethod;
    }

    public List<ProductsDetails> getSelectedProducts() {
        return selectedProducts;
    }

    /**
     * Leaves totalProducts as it was; that count changes only through setTotalProducts.
     */
    public void setSelectedProducts(List<ProductsDetails> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public List<ProductsDetails> getSelectedRedemptionProducts() {
        return selectedRedemptionProducts;
    }

    public void setSelectedRedemptionProducts(List<ProductsDetails> selectedRedemptionProducts) {
        this.selectedRedemptionProducts = selectedRedemptionProducts;
    }

    /**
     * Uses a get prefix though it returns boolean, as getOptInPush does; Gson is unaffected
     * because it reads fields, not accessors.
     */
    public boolean getShowPriceIncludedTax() {
        return showPriceIncludedTax;
    }

    public void setShowPriceIncludedTax(boolean showPriceIncludedTax) {
        this.showPriceIncludedTax = showPriceIncludedTax;
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }

    public SplitBillOptionsData getSplitBillOptionsData() {
        return splitBillOptionsData;
    }

    public void setSplitBillOptionsData(SplitBillOptionsData splitBillOptionsData) {
        this.splitBillOptionsData = splitBillOptionsData;
    }

    public String getSplitReservationDays() {
        return splitReservationDays;
    }

    public void setSplitReservationDays(String splitReservationDays) {
        this.splitReservationDays = splitReservationDays;
    }

    public TaxesDetails getTaxes() {
        return taxes;
    }

    public void setTaxes(TaxesDetails taxes) {
        this.taxes = taxes;
    }

    public int getTotalCoverages() {
        return totalCoverages;
    }

    public void setTotalCoverages(int totalCoverages) {
        this.totalCoverages = totalCoverages;
    }

    public TotalDetails getTotalDetails() {
        return totalDetails;
    }

    public void setTotalDetails(TotalDetails totalDetails) {
        this.totalDetails = totalDetails;
    }

    public int getTotalProducts() {
        return totalProducts;
    }

    /**
     * Any int is accepted, with no check against the product lists.
     */
    public void setTotalProducts(int totalProducts) {
        this.totalProducts = totalProducts;
    }

    public boolean isUnderAgeFeeIsApplicable() {
        return underAgeFeeIsApplicable;
    }

    public void setUnderAgeFeeIsApplicable(boolean underAgeFeeIsApplicable) {
        this.underAgeFeeIsApplicable = underAgeFeeIsApplicable;
    }

    public String getUpgradeVehicleInfo() {
        return upgradeVehicleInfo;
    }

    public void setUpgradeVehicleInfo(String upgradeVehicleInfo) {
        this.upgradeVehicleInfo = upgradeVehicleInfo;
    }

    public boolean isUsingPrepay() {
        return usingPrepay;
    }

    /**
     * Flag only; prepayInfo stays as it was.
     */
    public void setUsingPrepay(boolean usingPrepay) {
        this.usingPrepay = usingPrepay;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public VehicleData getVehicleData() {
        return vehicleData;
    }

    public void setVehicleData(VehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    /**
     * Null until set, and null again after reset().
     */
    public WalletDetails getWalletDetails() {
        return walletDetails;
    }

    public void setWalletDetails(WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }

    /**
     * Lazily created shared instance; because it is static, Gson skips it by default and reset()
     * leaves it alone.
     */
    private static ReservationData sInstance;

    /**
     * Being synchronized, two threads calling first at once still get one object, and later calls
     * return the same reference. The implicit public constructor stays usable, so new
     * ReservationData() or Gson decoding makes separate objects that this method never returns.
     */
    public static synchronized ReservationData getInstance() {
        if (sInstance == null) {
            sInstance = new ReservationData();
        }
        return sInstance;
    }

    /** Back to a new instance's values (the shared instance stays the same object). */
    public void reset() {
        // A just-built instance supplies the defaults; with no field initializers in this class,
        // that means null for objects, 0 for ints and false for booleans.
        Object fresh = new ReservationData();
        // getDeclaredFields covers only fields declared in this class, in no order the JDK
        // promises. Example: couponCount 3 and a set email before the call become 0 and null
        // afterwards.
        for (Field field : getClass().getDeclaredFields()) {
            // Limits copying to per-instance state, so sInstance is never written.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // All fields are private, so without setAccessible(true) get and set would throw
                // IllegalAccessException.
                field.setAccessible(true);
                // Assigns the fresh value, so a list held before is dropped, not cleared, and
                // anyone still holding that list keeps its contents. Primitive values pass through
                // as boxed wrappers and are unboxed on set.
                field.set(this, field.get(fresh));
            } catch (IllegalAccessException e) {
                // Wrapped in an unchecked exception so reset() needs no throws clause; a failure
                // stops the loop, leaving fields already visited reset and the rest unchanged.
                throw new IllegalStateException(e);
            }
        }
    }
}
