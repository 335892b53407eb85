/*
 * Gathers a customer's nested detail objects and lists as Gson parses them from JSON, and flattens
 * them into a Parcel so the whole tree can pass between Android components. Each nested object is
 * itself Parcelable and is written with writeParcelable. Each list is written with writeTypedList
 * and rebuilt through its element type's CREATOR. The parcel constructor must read the fourteen
 * fields in exactly the order writeToParcel writes them. Getters and setters hand out and store
 * references directly, so changes made to a returned list or object show up in this customer.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Customer implements Parcelable {

    @SerializedName("membershipDetails")
    private MembershipDetails membershipDetails;
    @SerializedName("driversLicense")
    private DriversLicense driversLicense;
    @SerializedName("communicationPreferences")
    private CommunicationPreferences communicationPreferences;
    @SerializedName("passwordResetDetails")
    private PasswordResetDetails passwordResetDetails;

    @SerializedName("loyaltyDetails")
    private LoyaltyDetails loyaltyDetails;
    @SerializedName("travelPreferences")
    private TravelPreferences travelPreferences;
    @SerializedName("personalDetails")
    private PersonalDetails personalDetails;
    /**
     * frequentTravelerProgram and frequentTraveler share the FrequentTravelerProgram type but map
     * to different JSON keys, so each is filled only from its own key.
     */
    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;
    @SerializedName("frequentTraveler")
    private FrequentTravelerProgram frequentTraveler;
    /**
     * The lists default to null and stay null when the JSON omits the key, so callers must check
     * before iterating.
     */
    @SerializedName("coverages")
    private List<Insurance> coverages = null;
    @SerializedName("products")
    private List<Insurance> products = null;
    @SerializedName("cardDetails")
    private List<CardDetails> cardDetails = null;
    @SerializedName("partnerInfo")
    private List<PartnerInfo> partnerInfoList = null;

    /**
     * Parceled last, after the four lists.
     */
    @SerializedName("enhancedElements")
    private EnhancedElements enhancedElements;

    public Customer() {
    }

    /**
     * Mirrors writeToParcel field for field. Reading in any other order would hand bytes meant for
     * one type to another type's reader and either fail or corrupt the object. Nested objects use
     * their own class loader so that readParcelable can resolve the class name that was written.
     */
    protected Customer(Parcel in) {
        membershipDetails = in.readParcelable(MembershipDetails.class.getClassLoader());
        driversLicense = in.readParcelable(DriversLicense.class.getClassLoader());
        communicationPreferences = in.readParcelable(CommunicationPreferences.class.getClassLoader());
        passwordResetDetails = in.readParcelable(PasswordResetDetails.class.getClassLoader());
        loyaltyDetails = in.readParcelable(LoyaltyDetails.class.getClassLoader());
        travelPreferences = in.readParcelable(TravelPreferences.class.getClassLoader());
        personalDetails = in.readParcelable(PersonalDetails.class.getClassLoader());
        frequentTravelerProgram = in.readParcelable(FrequentTravelerProgram.class.getClassLoader());
        frequentTraveler = in.readParcelable(FrequentTravelerProgram.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list, so a
        // missing list stays missing after the round trip rather than becoming empty.
        coverages = in.createTypedArrayList(Insurance.CREATOR);
        products =  in.createTypedArrayList(Insurance.CREATOR);
        cardDetails = in.createTypedArrayList(CardDetails.CREATOR);
        partnerInfoList = in.createTypedArrayList(PartnerInfo.CREATOR);
        enhancedElements = in.readParcelable(EnhancedElements.class.getClassLoader());
    }

    public MembershipDetails getMembershipDetails() {
        return membershipDetails;
    }

    public void setMembershipDetails(MembershipDetails membershipDetails) {
        this.membershipDetails = membershipDetails;
    }

    public DriversLicense getDriversLicense() {
        return driversLicense;
    }

    public void setDriversLicense(DriversLicense driversLicense) {
        this.driversLicense = driversLicense;
    }

    public CommunicationPreferences getCommunicationPreferences() {
        return communicationPreferences;
    }

    public void setCommunicationPreferences(CommunicationPreferences communicationPreferences) {
        this.communicationPreferences = communicationPreferences;
    }

    /**
     * Stores password reset details, which travel through the parcel with the rest of the tree.
     */
    public void setPasswordResetDetails(PasswordResetDetails passwordResetDetails) {
        this.passwordResetDetails = passwordResetDetails;
    }

    public LoyaltyDetails getLoyaltyDetails() {
        return loyaltyDetails;
    }
    public void setLoyaltyDetails(LoyaltyDetails loyaltyDetails) {
        this.loyaltyDetails = loyaltyDetails;
    }

    public TravelPreferences getTravelPreferences() {
        return travelPreferences;
    }

    public void setTravelPreferences(TravelPreferences travelPreferences) {
        this.travelPreferences = travelPreferences;
    }

    public PersonalDetails getPersonalDetails() {
        return personalDetails;
    }

    public void setPersonalDetails(PersonalDetails personalDetails) {
        this.personalDetails = personalDetails;
    }

    public FrequentTravelerProgram getFrequentTravelerProgram() {
        return frequentTravelerProgram;
    }

    public void setFrequentTravelerProgram(FrequentTravelerProgram frequentTravelerProgram) {
        this.frequentTravelerProgram = frequentTravelerProgram;
    }

    public List<Insurance> getCoverages() {
        return coverages;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setCoverages(List<Insurance> insurances) {
        this.coverages = insurances;
    }

    public List<Insurance> getProducts() {
        return products;
    }

    public void setProducts(List<Insurance> products) {
        this.products = products;
    }

    public List<CardDetails> getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(List<CardDetails> cardDetails) {
        this.cardDetails = cardDetails;
    }

    public List<PartnerInfo> getPartnerInfoList() {
        return partnerInfoList;
    }

    public void setPartnerInfoList(List<PartnerInfo> partnerInfoList) {
        this.partnerInfoList = partnerInfoList;
    }

    public EnhancedElements getEnhancedElements() {
        return enhancedElements;
    }

    public void setEnhancedElements(EnhancedElements enhancedElements) {
        this.enhancedElements = enhancedElements;
    }

    /**
     * Writes nested objects with writeParcelable, which records the class name before the content
     * and accepts null. Each list is then written as a count followed by its elements.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(membershipDetails, flags);
        dest.writeParcelable(driversLicense, flags);
        dest.writeParcelable(communicationPreferences, flags);
        dest.writeParcelable(passwordResetDetails, flags);
        dest.writeParcelable(loyaltyDetails, flags);
        dest.writeParcelable(travelPreferences, flags);
        dest.writeParcelable(personalDetails, flags);
        dest.writeParcelable(frequentTravelerProgram, flags);
        dest.writeParcelable(frequentTraveler, flags);
        dest.writeTypedList(coverages);
        dest.writeTypedList(products);
        dest.writeTypedList(cardDetails);
        dest.writeTypedList(partnerInfoList);
        dest.writeParcelable(enhancedElements, flags);
    }

    /**
     * Returns 0 because nothing written at this level is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel and typed-list readers look up this public static final CREATOR to rebuild Customer
     * objects and arrays.
     */
    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    /**
     * Sets the object for the frequentTraveler key, which is separate from
     * frequentTravelerProgram.
     */
    public void setFrequentTraveler(FrequentTravelerProgram frequentTraveler) {
        this.frequentTraveler = frequentTraveler;
    }
}
