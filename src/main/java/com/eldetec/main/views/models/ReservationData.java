package com.eldetec.main.views.models;

// GENERATED-SHELL
public class ReservationData {

    @com.google.gson.annotations.SerializedName("age")
    private java.lang.String age;

    @com.google.gson.annotations.SerializedName("airlineInfoData")
    private com.eldetec.main.views.models.AirlineInfoData airlineInfoData;

    @com.google.gson.annotations.SerializedName("airlinePos")
    private int airlinePos;

    @com.google.gson.annotations.SerializedName("authCode")
    private java.lang.String authCode;

    @com.google.gson.annotations.SerializedName("boxesProducts")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> boxesProducts;

    @com.google.gson.annotations.SerializedName("boxesProductsDetails")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> boxesProductsDetails;

    @com.google.gson.annotations.SerializedName("bundleDetailsList")
    private java.util.List<com.eldetec.main.models.responses.BundleDetails> bundleDetailsList;

    @com.google.gson.annotations.SerializedName("carCategory")
    private java.lang.String carCategory;

    @com.google.gson.annotations.SerializedName("cardDetails")
    private com.eldetec.main.models.responses.CardDetails cardDetails;

    @com.google.gson.annotations.SerializedName("ccks")
    private int ccks;

    @com.google.gson.annotations.SerializedName("confirmationNumber")
    private java.lang.String confirmationNumber;

    @com.google.gson.annotations.SerializedName("costControlCode")
    private java.lang.String costControlCode;

    @com.google.gson.annotations.SerializedName("countryCodeOfResidence")
    private java.lang.String countryCodeOfResidence;

    @com.google.gson.annotations.SerializedName("couponCode")
    private java.lang.String couponCode;

    @com.google.gson.annotations.SerializedName("couponCount")
    private int couponCount;

    @com.google.gson.annotations.SerializedName("couponDescription")
    private java.lang.String couponDescription;

    @com.google.gson.annotations.SerializedName("couponDiscountAmount")
    private java.lang.String couponDiscountAmount;

    @com.google.gson.annotations.SerializedName("currencyCode")
    private java.lang.String currencyCode;

    @com.google.gson.annotations.SerializedName("customerInfo")
    private com.eldetec.main.models.responses.PersonalDetails customerInfo;

    @com.google.gson.annotations.SerializedName("discountCouponCode")
    private java.lang.String discountCouponCode;

    @com.google.gson.annotations.SerializedName("distanceDetails")
    private com.eldetec.main.models.responses.DistanceDetails distanceDetails;

    @com.google.gson.annotations.SerializedName("email")
    private java.lang.String email;

    @com.google.gson.annotations.SerializedName("enhancedCustomer")
    private com.eldetec.main.models.requests.EnhancedCustomer enhancedCustomer;

    @com.google.gson.annotations.SerializedName("estimatedTotal")
    private java.lang.String estimatedTotal;

    @com.google.gson.annotations.SerializedName("existingOptionsResponse")
    private com.eldetec.main.models.responses.ReservationOptionsResponse existingOptionsResponse;

    @com.google.gson.annotations.SerializedName("fees")
    private java.util.List<com.eldetec.main.models.responses.FeesDetails> fees;

    @com.google.gson.annotations.SerializedName("feesTaxesIncluded")
    private boolean feesTaxesIncluded;

    @com.google.gson.annotations.SerializedName("findVehiclesToBookResponse")
    private com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse findVehiclesToBookResponse;

    @com.google.gson.annotations.SerializedName("firstName")
    private java.lang.String firstName;

    @com.google.gson.annotations.SerializedName("firstRRServiceCall")
    private boolean firstRRServiceCall;

    @com.google.gson.annotations.SerializedName("fnks")
    private int fnks;

    @com.google.gson.annotations.SerializedName("fromModifyRes")
    private boolean fromModifyRes;

    @com.google.gson.annotations.SerializedName("fulfillmentDetails")
    private com.eldetec.main.models.responses.FulfillmentDetails fulfillmentDetails;

    @com.google.gson.annotations.SerializedName("generalProducts")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> generalProducts;

    @com.google.gson.annotations.SerializedName("inAppAWD")
    private java.lang.String inAppAWD;

    @com.google.gson.annotations.SerializedName("inAppCouponCode")
    private java.lang.String inAppCouponCode;

    @com.google.gson.annotations.SerializedName("lastName")
    private java.lang.String lastName;

    @com.google.gson.annotations.SerializedName("lnks")
    private int lnks;

    @com.google.gson.annotations.SerializedName("locationFrom")
    private java.lang.String locationFrom;

    @com.google.gson.annotations.SerializedName("loyaltyIndicator")
    private java.lang.String loyaltyIndicator;

    @com.google.gson.annotations.SerializedName("memberIdReqd")
    private boolean memberIdReqd;

    @com.google.gson.annotations.SerializedName("membershipID")
    private java.lang.String membershipID;

    @com.google.gson.annotations.SerializedName("optInPush")
    private boolean optInPush;

    @com.google.gson.annotations.SerializedName("optedInEmail")
    private boolean optedInEmail;

    @com.google.gson.annotations.SerializedName("partnerID")
    private java.lang.String partnerID;

    @com.google.gson.annotations.SerializedName("partnerInfoData")
    private com.eldetec.main.views.models.PartnerInfoData partnerInfoData;

    @com.google.gson.annotations.SerializedName("paymentType")
    private java.lang.String paymentType;

    @com.google.gson.annotations.SerializedName("phoneNumber")
    private java.lang.String phoneNumber;

    @com.google.gson.annotations.SerializedName("pickUpDate")
    private java.util.Date pickUpDate;

    @com.google.gson.annotations.SerializedName("pickUpLocation")
    private com.eldetec.main.models.responses.locations.LocationDetails pickUpLocation;

    @com.google.gson.annotations.SerializedName("pickUpLocationFrom")
    private java.lang.String pickUpLocationFrom;

    @com.google.gson.annotations.SerializedName("pickUpTime")
    private java.lang.String pickUpTime;

    @com.google.gson.annotations.SerializedName("prepayInfo")
    private com.eldetec.main.models.requests.PrepayInfo prepayInfo;

    @com.google.gson.annotations.SerializedName("rateCode")
    private java.lang.String rateCode;

    @com.google.gson.annotations.SerializedName("reservationDays")
    private java.lang.String reservationDays;

    @com.google.gson.annotations.SerializedName("reservationHours")
    private java.lang.String reservationHours;

    @com.google.gson.annotations.SerializedName("reservationOptions")
    private com.eldetec.main.models.responses.ReservationOptions reservationOptions;

    @com.google.gson.annotations.SerializedName("reservationOptionsResponse")
    private com.eldetec.main.models.responses.ReservationOptionsResponse reservationOptionsResponse;

    @com.google.gson.annotations.SerializedName("reservationRevenueTotal")
    private java.lang.String reservationRevenueTotal;

    @com.google.gson.annotations.SerializedName("returnDate")
    private java.util.Date returnDate;

    @com.google.gson.annotations.SerializedName("returnLocation")
    private com.eldetec.main.models.responses.locations.LocationDetails returnLocation;

    @com.google.gson.annotations.SerializedName("returnLocationFrom")
    private java.lang.String returnLocationFrom;

    @com.google.gson.annotations.SerializedName("returnTime")
    private java.lang.String returnTime;

    @com.google.gson.annotations.SerializedName("safetySeats")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> safetySeats;

    @com.google.gson.annotations.SerializedName("safetySeatsDetails")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> safetySeatsDetails;

    @com.google.gson.annotations.SerializedName("selectedBundle")
    private com.eldetec.main.models.responses.BundleDetails selectedBundle;

    @com.google.gson.annotations.SerializedName("selectedBundlePosition")
    private int selectedBundlePosition;

    @com.google.gson.annotations.SerializedName("selectedCoverages")
    private java.util.List<com.eldetec.main.models.responses.CoveragesDetails> selectedCoverages;

    @com.google.gson.annotations.SerializedName("selectedCoveragesData")
    private java.util.List<com.eldetec.main.models.responses.CoveragesDetails> selectedCoveragesData;

    @com.google.gson.annotations.SerializedName("selectedPaymentMethod")
    private com.eldetec.main.constants.AppConstants.PAYMENT_METHODS selectedPaymentMethod;

    @com.google.gson.annotations.SerializedName("selectedProducts")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> selectedProducts;

    @com.google.gson.annotations.SerializedName("selectedRedemptionProducts")
    private java.util.List<com.eldetec.main.models.responses.ProductsDetails> selectedRedemptionProducts;

    @com.google.gson.annotations.SerializedName("showPriceIncludedTax")
    private boolean showPriceIncludedTax;

    @com.google.gson.annotations.SerializedName("split")
    private boolean split;

    @com.google.gson.annotations.SerializedName("splitBillOptionsData")
    private com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptionsData;

    @com.google.gson.annotations.SerializedName("splitReservationDays")
    private java.lang.String splitReservationDays;

    @com.google.gson.annotations.SerializedName("taxes")
    private com.eldetec.main.models.responses.TaxesDetails taxes;

    @com.google.gson.annotations.SerializedName("totalCoverages")
    private int totalCoverages;

    @com.google.gson.annotations.SerializedName("totalDetails")
    private com.eldetec.main.models.responses.TotalDetails totalDetails;

    @com.google.gson.annotations.SerializedName("totalProducts")
    private int totalProducts;

    @com.google.gson.annotations.SerializedName("underAgeFeeIsApplicable")
    private boolean underAgeFeeIsApplicable;

    @com.google.gson.annotations.SerializedName("upgradeVehicleInfo")
    private java.lang.String upgradeVehicleInfo;

    @com.google.gson.annotations.SerializedName("usingPrepay")
    private boolean usingPrepay;

    @com.google.gson.annotations.SerializedName("vehicle")
    private com.eldetec.main.models.responses.vehicles.Vehicle vehicle;

    @com.google.gson.annotations.SerializedName("vehicleData")
    private com.eldetec.main.models.responses.vehicles.VehicleData vehicleData;

    @com.google.gson.annotations.SerializedName("walletDetails")
    private com.eldetec.main.models.requests.WalletDetails walletDetails;

    public java.lang.String getAge() {
        return age;
    }

    public void setAge(java.lang.String age) {
        this.age = age;
    }

    public com.eldetec.main.views.models.AirlineInfoData getAirlineInfoData() {
        return airlineInfoData;
    }

    public void setAirlineInfoData(com.eldetec.main.views.models.AirlineInfoData airlineInfoData) {
        this.airlineInfoData = airlineInfoData;
    }

    public int getAirlinePos() {
        return airlinePos;
    }

    public void setAirlinePos(int airlinePos) {
        this.airlinePos = airlinePos;
    }

    public java.lang.String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(java.lang.String authCode) {
        this.authCode = authCode;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getBoxesProducts() {
        return boxesProducts;
    }

    public void setBoxesProducts(java.util.List<com.eldetec.main.models.responses.ProductsDetails> boxesProducts) {
        this.boxesProducts = boxesProducts;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getBoxesProductsDetails() {
        return boxesProductsDetails;
    }

    public void setBoxesProductsDetails(java.util.List<com.eldetec.main.models.responses.ProductsDetails> boxesProductsDetails) {
        this.boxesProductsDetails = boxesProductsDetails;
    }

    public java.util.List<com.eldetec.main.models.responses.BundleDetails> getBundleDetailsList() {
        return bundleDetailsList;
    }

    public void setBundleDetailsList(java.util.List<com.eldetec.main.models.responses.BundleDetails> bundleDetailsList) {
        this.bundleDetailsList = bundleDetailsList;
    }

    public java.lang.String getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(java.lang.String carCategory) {
        this.carCategory = carCategory;
    }

    public com.eldetec.main.models.responses.CardDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(com.eldetec.main.models.responses.CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public int getCcks() {
        return ccks;
    }

    public void setCcks(int ccks) {
        this.ccks = ccks;
    }

    public java.lang.String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(java.lang.String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public java.lang.String getCostControlCode() {
        return costControlCode;
    }

    public void setCostControlCode(java.lang.String costControlCode) {
        this.costControlCode = costControlCode;
    }

    public java.lang.String getCountryCodeOfResidence() {
        return countryCodeOfResidence;
    }

    public void setCountryCodeOfResidence(java.lang.String countryCodeOfResidence) {
        this.countryCodeOfResidence = countryCodeOfResidence;
    }

    public java.lang.String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(java.lang.String couponCode) {
        this.couponCode = couponCode;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public java.lang.String getCouponDescription() {
        return couponDescription;
    }

    public void setCouponDescription(java.lang.String couponDescription) {
        this.couponDescription = couponDescription;
    }

    public java.lang.String getCouponDiscountAmount() {
        return couponDiscountAmount;
    }

    public void setCouponDiscountAmount(java.lang.String couponDiscountAmount) {
        this.couponDiscountAmount = couponDiscountAmount;
    }

    public java.lang.String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(java.lang.String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public com.eldetec.main.models.responses.PersonalDetails getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(com.eldetec.main.models.responses.PersonalDetails customerInfo) {
        this.customerInfo = customerInfo;
    }

    public java.lang.String getDiscountCouponCode() {
        return discountCouponCode;
    }

    public void setDiscountCouponCode(java.lang.String discountCouponCode) {
        this.discountCouponCode = discountCouponCode;
    }

    public com.eldetec.main.models.responses.DistanceDetails getDistanceDetails() {
        return distanceDetails;
    }

    public void setDistanceDetails(com.eldetec.main.models.responses.DistanceDetails distanceDetails) {
        this.distanceDetails = distanceDetails;
    }

    public java.lang.String getEmail() {
        return email;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }

    public com.eldetec.main.models.requests.EnhancedCustomer getEnhancedCustomer() {
        return enhancedCustomer;
    }

    public void setEnhancedCustomer(com.eldetec.main.models.requests.EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }

    public java.lang.String getEstimatedTotal() {
        return estimatedTotal;
    }

    public void setEstimatedTotal(java.lang.String estimatedTotal) {
        this.estimatedTotal = estimatedTotal;
    }

    public com.eldetec.main.models.responses.ReservationOptionsResponse getExistingOptionsResponse() {
        return existingOptionsResponse;
    }

    public void setExistingOptionsResponse(com.eldetec.main.models.responses.ReservationOptionsResponse existingOptionsResponse) {
        this.existingOptionsResponse = existingOptionsResponse;
    }

    public java.util.List<com.eldetec.main.models.responses.FeesDetails> getFees() {
        return fees;
    }

    public void setFees(java.util.List<com.eldetec.main.models.responses.FeesDetails> fees) {
        this.fees = fees;
    }

    public boolean isFeesTaxesIncluded() {
        return feesTaxesIncluded;
    }

    public void setFeesTaxesIncluded(boolean feesTaxesIncluded) {
        this.feesTaxesIncluded = feesTaxesIncluded;
    }

    public com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse getFindVehiclesToBookResponse() {
        return findVehiclesToBookResponse;
    }

    public void setFindVehiclesToBookResponse(com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse findVehiclesToBookResponse) {
        this.findVehiclesToBookResponse = findVehiclesToBookResponse;
    }

    public java.lang.String getFirstName() {
        return firstName;
    }

    public void setFirstName(java.lang.String firstName) {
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

    public com.eldetec.main.models.responses.FulfillmentDetails getFulfillmentDetails() {
        return fulfillmentDetails;
    }

    public void setFulfillmentDetails(com.eldetec.main.models.responses.FulfillmentDetails fulfillmentDetails) {
        this.fulfillmentDetails = fulfillmentDetails;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getGeneralProducts() {
        return generalProducts;
    }

    public void setGeneralProducts(java.util.List<com.eldetec.main.models.responses.ProductsDetails> generalProducts) {
        this.generalProducts = generalProducts;
    }

    public java.lang.String getInAppAWD() {
        return inAppAWD;
    }

    public void setInAppAWD(java.lang.String inAppAWD) {
        this.inAppAWD = inAppAWD;
    }

    public java.lang.String getInAppCouponCode() {
        return inAppCouponCode;
    }

    public void setInAppCouponCode(java.lang.String inAppCouponCode) {
        this.inAppCouponCode = inAppCouponCode;
    }

    public java.lang.String getLastName() {
        return lastName;
    }

    public void setLastName(java.lang.String lastName) {
        this.lastName = lastName;
    }

    public int getLnks() {
        return lnks;
    }

    public void setLnks(int lnks) {
        this.lnks = lnks;
    }

    public java.lang.String getLocationFrom() {
        return locationFrom;
    }

    public void setLocationFrom(java.lang.String locationFrom) {
        this.locationFrom = locationFrom;
    }

    public java.lang.String getLoyaltyIndicator() {
        return loyaltyIndicator;
    }

    public void setLoyaltyIndicator(java.lang.String loyaltyIndicator) {
        this.loyaltyIndicator = loyaltyIndicator;
    }

    public boolean isMemberIdReqd() {
        return memberIdReqd;
    }

    public void setMemberIdReqd(boolean memberIdReqd) {
        this.memberIdReqd = memberIdReqd;
    }

    public java.lang.String getMembershipID() {
        return membershipID;
    }

    public void setMembershipID(java.lang.String membershipID) {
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

    public java.lang.String getPartnerID() {
        return partnerID;
    }

    public void setPartnerID(java.lang.String partnerID) {
        this.partnerID = partnerID;
    }

    public com.eldetec.main.views.models.PartnerInfoData getPartnerInfoData() {
        return partnerInfoData;
    }

    public void setPartnerInfoData(com.eldetec.main.views.models.PartnerInfoData partnerInfoData) {
        this.partnerInfoData = partnerInfoData;
    }

    public java.lang.String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(java.lang.String paymentType) {
        this.paymentType = paymentType;
    }

    public java.lang.String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(java.lang.String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public java.util.Date getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(java.util.Date pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public com.eldetec.main.models.responses.locations.LocationDetails getPickUpLocation() {
        return pickUpLocation;
    }

    public void setPickUpLocation(com.eldetec.main.models.responses.locations.LocationDetails pickUpLocation) {
        this.pickUpLocation = pickUpLocation;
    }

    public java.lang.String getPickUpLocationFrom() {
        return pickUpLocationFrom;
    }

    public void setPickUpLocationFrom(java.lang.String pickUpLocationFrom) {
        this.pickUpLocationFrom = pickUpLocationFrom;
    }

    public java.lang.String getPickUpTime() {
        return pickUpTime;
    }

    public void setPickUpTime(java.lang.String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public com.eldetec.main.models.requests.PrepayInfo getPrepayInfo() {
        return prepayInfo;
    }

    public void setPrepayInfo(com.eldetec.main.models.requests.PrepayInfo prepayInfo) {
        this.prepayInfo = prepayInfo;
    }

    public java.lang.String getRateCode() {
        return rateCode;
    }

    public void setRateCode(java.lang.String rateCode) {
        this.rateCode = rateCode;
    }

    public java.lang.String getReservationDays() {
        return reservationDays;
    }

    public void setReservationDays(java.lang.String reservationDays) {
        this.reservationDays = reservationDays;
    }

    public java.lang.String getReservationHours() {
        return reservationHours;
    }

    public void setReservationHours(java.lang.String reservationHours) {
        this.reservationHours = reservationHours;
    }

    public com.eldetec.main.models.responses.ReservationOptions getReservationOptions() {
        return reservationOptions;
    }

    public void setReservationOptions(com.eldetec.main.models.responses.ReservationOptions reservationOptions) {
        this.reservationOptions = reservationOptions;
    }

    public com.eldetec.main.models.responses.ReservationOptionsResponse getReservationOptionsResponse() {
        return reservationOptionsResponse;
    }

    public void setReservationOptionsResponse(com.eldetec.main.models.responses.ReservationOptionsResponse reservationOptionsResponse) {
        this.reservationOptionsResponse = reservationOptionsResponse;
    }

    public java.lang.String getReservationRevenueTotal() {
        return reservationRevenueTotal;
    }

    public void setReservationRevenueTotal(java.lang.String reservationRevenueTotal) {
        this.reservationRevenueTotal = reservationRevenueTotal;
    }

    public java.util.Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(java.util.Date returnDate) {
        this.returnDate = returnDate;
    }

    public com.eldetec.main.models.responses.locations.LocationDetails getReturnLocation() {
        return returnLocation;
    }

    public void setReturnLocation(com.eldetec.main.models.responses.locations.LocationDetails returnLocation) {
        this.returnLocation = returnLocation;
    }

    public java.lang.String getReturnLocationFrom() {
        return returnLocationFrom;
    }

    public void setReturnLocationFrom(java.lang.String returnLocationFrom) {
        this.returnLocationFrom = returnLocationFrom;
    }

    public java.lang.String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(java.lang.String returnTime) {
        this.returnTime = returnTime;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getSafetySeats() {
        return safetySeats;
    }

    public void setSafetySeats(java.util.List<com.eldetec.main.models.responses.ProductsDetails> safetySeats) {
        this.safetySeats = safetySeats;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getSafetySeatsDetails() {
        return safetySeatsDetails;
    }

    public void setSafetySeatsDetails(java.util.List<com.eldetec.main.models.responses.ProductsDetails> safetySeatsDetails) {
        this.safetySeatsDetails = safetySeatsDetails;
    }

    public com.eldetec.main.models.responses.BundleDetails getSelectedBundle() {
        return selectedBundle;
    }

    public void setSelectedBundle(com.eldetec.main.models.responses.BundleDetails selectedBundle) {
        this.selectedBundle = selectedBundle;
    }

    public int getSelectedBundlePosition() {
        return selectedBundlePosition;
    }

    public void setSelectedBundlePosition(int selectedBundlePosition) {
        this.selectedBundlePosition = selectedBundlePosition;
    }

    public java.util.List<com.eldetec.main.models.responses.CoveragesDetails> getSelectedCoverages() {
        return selectedCoverages;
    }

    public void setSelectedCoverages(java.util.List<com.eldetec.main.models.responses.CoveragesDetails> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public java.util.List<com.eldetec.main.models.responses.CoveragesDetails> getSelectedCoveragesData() {
        return selectedCoveragesData;
    }

    public void setSelectedCoveragesData(java.util.List<com.eldetec.main.models.responses.CoveragesDetails> selectedCoveragesData) {
        this.selectedCoveragesData = selectedCoveragesData;
    }

    public com.eldetec.main.constants.AppConstants.PAYMENT_METHODS getSelectedPaymentMethod() {
        return selectedPaymentMethod;
    }

    public void setSelectedPaymentMethod(com.eldetec.main.constants.AppConstants.PAYMENT_METHODS selectedPaymentMethod) {
        this.selectedPaymentMethod = selectedPaymentMethod;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getSelectedProducts() {
        return selectedProducts;
    }

    public void setSelectedProducts(java.util.List<com.eldetec.main.models.responses.ProductsDetails> selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public java.util.List<com.eldetec.main.models.responses.ProductsDetails> getSelectedRedemptionProducts() {
        return selectedRedemptionProducts;
    }

    public void setSelectedRedemptionProducts(java.util.List<com.eldetec.main.models.responses.ProductsDetails> selectedRedemptionProducts) {
        this.selectedRedemptionProducts = selectedRedemptionProducts;
    }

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

    public com.eldetec.main.models.requests.SplitBillOptionsData getSplitBillOptionsData() {
        return splitBillOptionsData;
    }

    public void setSplitBillOptionsData(com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptionsData) {
        this.splitBillOptionsData = splitBillOptionsData;
    }

    public java.lang.String getSplitReservationDays() {
        return splitReservationDays;
    }

    public void setSplitReservationDays(java.lang.String splitReservationDays) {
        this.splitReservationDays = splitReservationDays;
    }

    public com.eldetec.main.models.responses.TaxesDetails getTaxes() {
        return taxes;
    }

    public void setTaxes(com.eldetec.main.models.responses.TaxesDetails taxes) {
        this.taxes = taxes;
    }

    public int getTotalCoverages() {
        return totalCoverages;
    }

    public void setTotalCoverages(int totalCoverages) {
        this.totalCoverages = totalCoverages;
    }

    public com.eldetec.main.models.responses.TotalDetails getTotalDetails() {
        return totalDetails;
    }

    public void setTotalDetails(com.eldetec.main.models.responses.TotalDetails totalDetails) {
        this.totalDetails = totalDetails;
    }

    public int getTotalProducts() {
        return totalProducts;
    }

    public void setTotalProducts(int totalProducts) {
        this.totalProducts = totalProducts;
    }

    public boolean isUnderAgeFeeIsApplicable() {
        return underAgeFeeIsApplicable;
    }

    public void setUnderAgeFeeIsApplicable(boolean underAgeFeeIsApplicable) {
        this.underAgeFeeIsApplicable = underAgeFeeIsApplicable;
    }

    public java.lang.String getUpgradeVehicleInfo() {
        return upgradeVehicleInfo;
    }

    public void setUpgradeVehicleInfo(java.lang.String upgradeVehicleInfo) {
        this.upgradeVehicleInfo = upgradeVehicleInfo;
    }

    public boolean isUsingPrepay() {
        return usingPrepay;
    }

    public void setUsingPrepay(boolean usingPrepay) {
        this.usingPrepay = usingPrepay;
    }

    public com.eldetec.main.models.responses.vehicles.Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(com.eldetec.main.models.responses.vehicles.Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public com.eldetec.main.models.responses.vehicles.VehicleData getVehicleData() {
        return vehicleData;
    }

    public void setVehicleData(com.eldetec.main.models.responses.vehicles.VehicleData vehicleData) {
        this.vehicleData = vehicleData;
    }

    public com.eldetec.main.models.requests.WalletDetails getWalletDetails() {
        return walletDetails;
    }

    public void setWalletDetails(com.eldetec.main.models.requests.WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }

    private static ReservationData sInstance;

    public static synchronized ReservationData getInstance() {
        if (sInstance == null) {
            sInstance = new ReservationData();
        }
        return sInstance;
    }

    public void reset() {
    }
}
