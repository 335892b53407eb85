package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ReservationDetails implements android.os.Parcelable {

    public ReservationDetails() {
    }

    @com.google.gson.annotations.SerializedName("age")
    private java.lang.String age;

    @com.google.gson.annotations.SerializedName("applyProfilePreferences")
    private boolean applyProfilePreferences;

    @com.google.gson.annotations.SerializedName("confirmationNumber")
    private java.lang.String confirmationNumber;

    @com.google.gson.annotations.SerializedName("costControlCode")
    private java.lang.String costControlCode;

    @com.google.gson.annotations.SerializedName("countryCodeOfResidence")
    private java.lang.String countryCodeOfResidence;

    @com.google.gson.annotations.SerializedName("discountCouponCode")
    private java.lang.String discountCouponCode;

    @com.google.gson.annotations.SerializedName("emailAddress")
    private java.lang.String emailAddress;

    @com.google.gson.annotations.SerializedName("firstName")
    private java.lang.String firstName;

    @com.google.gson.annotations.SerializedName("frequentTravelerProgram")
    private com.eldetec.main.models.responses.FrequentTravelerProgram frequentTravelerProgram;

    @com.google.gson.annotations.SerializedName("fulfillmentDetails")
    private com.eldetec.main.models.responses.FulfillmentDetails fulfillmentDetails;

    @com.google.gson.annotations.SerializedName("lastName")
    private java.lang.String lastName;

    @com.google.gson.annotations.SerializedName("loyaltyIndicator")
    private java.lang.String loyaltyIndicator;

    @com.google.gson.annotations.SerializedName("optedInEmailPromotions")
    private boolean optedInEmailPromotions;

    @com.google.gson.annotations.SerializedName("optedInPush")
    private java.lang.String optedInPush;

    @com.google.gson.annotations.SerializedName("partnerId")
    private java.lang.String partnerId;

    @com.google.gson.annotations.SerializedName("phoneNumber")
    private java.lang.String phoneNumber;

    @com.google.gson.annotations.SerializedName("pickupDateTime")
    private java.lang.String pickupDateTime;

    @com.google.gson.annotations.SerializedName("pickupLocationCode")
    private java.lang.String pickupLocationCode;

    @com.google.gson.annotations.SerializedName("prepayIndicator")
    private boolean prepayIndicator;

    @com.google.gson.annotations.SerializedName("rateCode")
    private java.lang.String rateCode;

    @com.google.gson.annotations.SerializedName("returnDateTime")
    private java.lang.String returnDateTime;

    @com.google.gson.annotations.SerializedName("returnLocationCode")
    private java.lang.String returnLocationCode;

    @com.google.gson.annotations.SerializedName("savingsApplicable")
    private boolean savingsApplicable;

    @com.google.gson.annotations.SerializedName("selectedCoverages")
    private java.util.List<com.eldetec.main.models.responses.CoveragesDetails> selectedCoverages;

    @com.google.gson.annotations.SerializedName("selectedProducts")
    private com.eldetec.main.models.responses.ProductsDetails selectedProducts;

    @com.google.gson.annotations.SerializedName("splitBillOptionsData")
    private com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptionsData;

    @com.google.gson.annotations.SerializedName("vehicleClassCode")
    private java.lang.String vehicleClassCode;

    @com.google.gson.annotations.SerializedName("walkUp")
    private boolean walkUp;

    public java.lang.String getAge() {
        return age;
    }

    public void setAge(java.lang.String age) {
        this.age = age;
    }

    public boolean isApplyProfilePreferences() {
        return applyProfilePreferences;
    }

    public void setApplyProfilePreferences(boolean applyProfilePreferences) {
        this.applyProfilePreferences = applyProfilePreferences;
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

    public java.lang.String getDiscountCouponCode() {
        return discountCouponCode;
    }

    public void setDiscountCouponCode(java.lang.String discountCouponCode) {
        this.discountCouponCode = discountCouponCode;
    }

    public java.lang.String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(java.lang.String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public java.lang.String getFirstName() {
        return firstName;
    }

    public void setFirstName(java.lang.String firstName) {
        this.firstName = firstName;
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

    public java.lang.String getLastName() {
        return lastName;
    }

    public void setLastName(java.lang.String lastName) {
        this.lastName = lastName;
    }

    public java.lang.String getLoyaltyIndicator() {
        return loyaltyIndicator;
    }

    public void setLoyaltyIndicator(java.lang.String loyaltyIndicator) {
        this.loyaltyIndicator = loyaltyIndicator;
    }

    public boolean getOptedInEmailPromotions() {
        return optedInEmailPromotions;
    }

    public void setOptedInEmailPromotions(boolean optedInEmailPromotions) {
        this.optedInEmailPromotions = optedInEmailPromotions;
    }

    public java.lang.String getOptedInPush() {
        return optedInPush;
    }

    public void setOptedInPush(java.lang.String optedInPush) {
        this.optedInPush = optedInPush;
    }

    public java.lang.String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(java.lang.String partnerId) {
        this.partnerId = partnerId;
    }

    public java.lang.String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(java.lang.String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public java.lang.String getPickupDateTime() {
        return pickupDateTime;
    }

    public void setPickupDateTime(java.lang.String pickupDateTime) {
        this.pickupDateTime = pickupDateTime;
    }

    public java.lang.String getPickupLocationCode() {
        return pickupLocationCode;
    }

    public void setPickupLocationCode(java.lang.String pickupLocationCode) {
        this.pickupLocationCode = pickupLocationCode;
    }

    public boolean getPrepayIndicator() {
        return prepayIndicator;
    }

    public void setPrepayIndicator(boolean prepayIndicator) {
        this.prepayIndicator = prepayIndicator;
    }

    public java.lang.String getRateCode() {
        return rateCode;
    }

    public void setRateCode(java.lang.String rateCode) {
        this.rateCode = rateCode;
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

    public boolean getSavingsApplicable() {
        return savingsApplicable;
    }

    public void setSavingsApplicable(boolean savingsApplicable) {
        this.savingsApplicable = savingsApplicable;
    }

    public java.util.List<com.eldetec.main.models.responses.CoveragesDetails> getSelectedCoverages() {
        return selectedCoverages;
    }

    public void setSelectedCoverages(java.util.List<com.eldetec.main.models.responses.CoveragesDetails> selectedCoverages) {
        this.selectedCoverages = selectedCoverages;
    }

    public com.eldetec.main.models.responses.ProductsDetails getSelectedProducts() {
        return selectedProducts;
    }

    public void setSelectedProducts(com.eldetec.main.models.responses.ProductsDetails selectedProducts) {
        this.selectedProducts = selectedProducts;
    }

    public com.eldetec.main.models.requests.SplitBillOptionsData getSplitBillOptionsData() {
        return splitBillOptionsData;
    }

    public void setSplitBillOptionsData(com.eldetec.main.models.requests.SplitBillOptionsData splitBillOptionsData) {
        this.splitBillOptionsData = splitBillOptionsData;
    }

    public java.lang.String getVehicleClassCode() {
        return vehicleClassCode;
    }

    public void setVehicleClassCode(java.lang.String vehicleClassCode) {
        this.vehicleClassCode = vehicleClassCode;
    }

    public boolean isWalkUp() {
        return walkUp;
    }

    public void setWalkUp(boolean walkUp) {
        this.walkUp = walkUp;
    }

    /**
     * The reservation being booked: locations, dates and times, rate and discount from the
     * reservation data; with the vehicle, its class too. A positive age is sent as the renter's age.
     */
    public ReservationDetails(com.eldetec.main.views.models.ReservationData data, int age, boolean withVehicle) {
        this(withVehicle, data);
        if (age > 0) {
            this.age = String.valueOf(age);
        }
    }

    public ReservationDetails(boolean withVehicle, com.eldetec.main.views.models.ReservationData data) {
        if (data.getPickUpLocation() != null) {
            pickupLocationCode = data.getPickUpLocation().getCode();
        }
        if (data.getReturnLocation() != null) {
            returnLocationCode = data.getReturnLocation().getCode();
        }
        pickupDateTime = toDateTime(data.getPickUpDate(), data.getPickUpTime());
        returnDateTime = toDateTime(data.getReturnDate(), data.getReturnTime());
        rateCode = data.getRateCode();
        confirmationNumber = data.getConfirmationNumber();
        discountCouponCode = data.getDiscountCouponCode();
        costControlCode = data.getCostControlCode();
        if (withVehicle && data.getVehicle() != null && data.getVehicle().getBasicDetails() != null) {
            vehicleClassCode = data.getVehicle().getBasicDetails().getVehicleClassCode();
        }
    }

    /** The reservation an answer describes, to be sent back (modify, cancel, options). */
    public ReservationDetails(com.eldetec.main.models.responses.ReservationResponseDetails response) {
        com.eldetec.main.models.responses.BasicDetails basic = response.getBasicDetails();
        if (basic != null) {
            confirmationNumber = basic.getConfirmationNumber();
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
        if (response.getCustomerInfo() != null) {
            firstName = response.getCustomerInfo().getFirstName();
            lastName = response.getCustomerInfo().getLastName();
        }
        selectedProducts = response.getProducts();
    }

    /** "yyyy-MM-dd'T'HH:mm" from a date and an "h:mm a" time (the time as it is when it does not parse). */
    private static String toDateTime(java.util.Date date, String time) {
        if (date == null) {
            return null;
        }
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(date);
        if (time == null) {
            return day;
        }
        try {
            java.util.Date t = new java.text.SimpleDateFormat("h:mm a", java.util.Locale.US).parse(time);
            return day + "T" + new java.text.SimpleDateFormat("HH:mm", java.util.Locale.US).format(t);
        } catch (java.text.ParseException e) {
            return day + "T" + time;
        }
    }

    @SuppressWarnings("unchecked")
    protected ReservationDetails(android.os.Parcel in) {
        age = in.readString();
        applyProfilePreferences = in.readByte() != 0;
        confirmationNumber = in.readString();
        costControlCode = in.readString();
        countryCodeOfResidence = in.readString();
        discountCouponCode = in.readString();
        emailAddress = in.readString();
        firstName = in.readString();
        frequentTravelerProgram = (com.eldetec.main.models.responses.FrequentTravelerProgram) in.readValue(ReservationDetails.class.getClassLoader());
        fulfillmentDetails = (com.eldetec.main.models.responses.FulfillmentDetails) in.readValue(ReservationDetails.class.getClassLoader());
        lastName = in.readString();
        loyaltyIndicator = in.readString();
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
        selectedCoverages = (java.util.List<com.eldetec.main.models.responses.CoveragesDetails>) in.readValue(ReservationDetails.class.getClassLoader());
        selectedProducts = (com.eldetec.main.models.responses.ProductsDetails) in.readValue(ReservationDetails.class.getClassLoader());
        splitBillOptionsData = (com.eldetec.main.models.requests.SplitBillOptionsData) in.readValue(ReservationDetails.class.getClassLoader());
        vehicleClassCode = in.readString();
        walkUp = in.readByte() != 0;
    }

    public static final android.os.Parcelable.Creator<ReservationDetails> CREATOR = new android.os.Parcelable.Creator<ReservationDetails>() {
        @Override
        public ReservationDetails createFromParcel(android.os.Parcel in) {
            return new ReservationDetails(in);
        }

        @Override
        public ReservationDetails[] newArray(int size) {
            return new ReservationDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(age);
        dest.writeByte((byte) (applyProfilePreferences ? 1 : 0));
        dest.writeString(confirmationNumber);
        dest.writeString(costControlCode);
        dest.writeString(countryCodeOfResidence);
        dest.writeString(discountCouponCode);
        dest.writeString(emailAddress);
        dest.writeString(firstName);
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
    }
}
