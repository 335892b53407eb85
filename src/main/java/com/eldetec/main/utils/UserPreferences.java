/*
 * Splits a customer profile into sections, each stored as its own preference entry, and rebuilds
 * it on demand. getCustomer reloads every section into one shared static Customer on each call, so
 * all callers receive the same refreshed instance, while setCustomer writes each section out. The
 * driver's license is only set on that in-memory object and is never written to preferences. Key
 * strings must match across the setters, the getters and clearCustomerInfo; renaming one in a
 * single place would split the read and write paths.
 */
package com.eldetec.main.utils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.TravelPreferences;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class UserPreferences {

    /**
     * Single Customer shared by every caller; it is created only when the instance is first built.
     */
    private static Customer sCustomer;
    private static UserPreferences sPreferences;

    private UserPreferences() {
        sCustomer = new Customer();
    }

    /**
     * Creates the instance on the first call and returns the same one after that; the constructor
     * is what creates sCustomer.
     */
    public static UserPreferences getInstance() {
        if (sPreferences == null)
            sPreferences = new UserPreferences();
        return sPreferences;
    }

    /**
     * Overwrites every stored section of the shared Customer, including card details and enhanced
     * elements through the static getters, but leaves fields set only in memory, such as the
     * driver's license, as they were.
     */
    public Customer getCustomer() {
        sCustomer.setPersonalDetails(PreferenceManager.getObject("personal_details", PersonalDetails.class));
        sCustomer.setMembershipDetails(PreferenceManager.getObject("membership_details", MembershipDetails.class));
        sCustomer.setCommunicationPreferences(PreferenceManager.getObject("communication_prefs", CommunicationPreferences.class));
        sCustomer.setLoyaltyDetails(PreferenceManager.getObject("loyalty_details", LoyaltyDetails.class));
        sCustomer.setFrequentTravelerProgram(PreferenceManager.getObject("frequent_travel", FrequentTravelerProgram.class));
        sCustomer.setTravelPreferences(PreferenceManager.getObject("travel_prefs", TravelPreferences.class));
        sCustomer.setCardDetails(getCreditCardDetails());
        sCustomer.setEnhancedElements(getEnhancedElements());
        // The same List<Insurance> type serves both coverages and products, since both are stored
        // as lists of Insurance.
        Type type = new TypeToken<List<Insurance>>() {
        }.getType();
        List<Insurance> coverages = PreferenceManager.getObject("coverages", type);
        sCustomer.setCoverages(coverages);
        List<Insurance> products = PreferenceManager.getObject("products", type);
        sCustomer.setProducts(products);
        Type type1 = new TypeToken<List<PartnerInfo>>() {
        }.getType();
        List<PartnerInfo> partnerInfoList = PreferenceManager.getObject("partner_info", type1);
        sCustomer.setPartnerInfoList(partnerInfoList);

        return sCustomer;
    }

    /**
     * Saves each section under its key, then also sets the driver's license and card details on
     * the shared object; a later getCustomer reloads card details from storage but keeps this
     * license.
     */
    public void setCustomer(Customer customer) {
        setPersonalDetails(customer.getPersonalDetails());
        setMemberShipDetails(customer.getMembershipDetails());
        setCommunicationPreferencesDetails(customer.getCommunicationPreferences());
        setLoyaltyDetails(customer.getLoyaltyDetails());
        setFrequestTravelProgramDetails(customer.getFrequentTravelerProgram());
        setTravelPreferencesDetails(customer.getTravelPreferences());
        setCoverageDetails(customer.getCoverages());
        setProductDetails(customer.getProducts());
        setPartnerInfoList(customer.getPartnerInfoList());
        setEnhancedElements(customer.getEnhancedElements());
        setCreditCardDetails(customer.getCardDetails());
        sCustomer.setDriversLicense(customer.getDriversLicense());
        sCustomer.setCardDetails(customer.getCardDetails());

    }

    /**
     * Each static setter writes straight to preferences and does not update the shared Customer,
     * which picks up the change on the next getCustomer.
     */
    public static void setPersonalDetails(PersonalDetails pd) {
        PreferenceManager.putObject("personal_details", pd);
    }

    public static void setMemberShipDetails(MembershipDetails msd) {
        PreferenceManager.putObject("membership_details", msd);
    }

    public static void setCreditCardDetails(List<CardDetails> aCard) {
        PreferenceManager.putObject("cardDetails", aCard);
    }

    public static void setEnhancedElements(EnhancedElements enhancedElements) {
        PreferenceManager.putObject("enhancedElements", enhancedElements);
    }

    public static void setCommunicationPreferencesDetails(CommunicationPreferences cp) {
        PreferenceManager.putObject("communication_prefs", cp);
    }

    public static void setLoyaltyDetails(LoyaltyDetails ld) {
        PreferenceManager.putObject("loyalty_details", ld);
    }

    private static void setFrequestTravelProgramDetails(FrequentTravelerProgram fp) {
        PreferenceManager.putObject("frequent_travel", fp);
    }

    private static void setTravelPreferencesDetails(TravelPreferences tp) {
        PreferenceManager.putObject("travel_prefs", tp);
    }

    public static void setCoverageDetails(List<Insurance> coverages) {
        PreferenceManager.putObject("coverages", coverages);
    }

    public static void setProductDetails(List<Insurance> products) {
        PreferenceManager.putObject("products", products);
    }

    private static void setPartnerInfoList(List<PartnerInfo> partnerInfoList){
        PreferenceManager.putObject("partner_info", partnerInfoList);
    }

    public static MembershipDetails getMemberShipDetails() {
        return PreferenceManager.getObject("membership_details", MembershipDetails.class);
    }

    /**
     * The TypeToken carries the element type of the list, which a plain List.class could not
     * express.
     */
    public static List<CardDetails> getCreditCardDetails() {
        Type type = new TypeToken<List<CardDetails>>() {
        }.getType();
        return PreferenceManager.getObject("cardDetails", type);
    }

    public static EnhancedElements getEnhancedElements() {
        EnhancedElements enhancedElements = PreferenceManager.getObject("enhancedElements", EnhancedElements.class);
        return enhancedElements;
    }

    /**
     * Reads membership details from storage twice; returns null when no membership details are
     * stored.
     */
    public String getUserTier() {
        return  getMemberShipDetails() != null ? getMemberShipDetails().getMembershipTier() : null;
    }

    /**
     * Removes all eleven keys that setCustomer writes; the shared in-memory Customer, including
     * its driver's license, is not reset here.
     */
    public static void clearCustomerInfo() {
        PreferenceManager.removeValue("personal_details");
        PreferenceManager.removeValue("membership_details");
        PreferenceManager.removeValue("communication_prefs");
        PreferenceManager.removeValue("loyalty_details");
        PreferenceManager.removeValue("frequent_travel");
        PreferenceManager.removeValue("travel_prefs");
        PreferenceManager.removeValue("coverages");
        PreferenceManager.removeValue("products");
        PreferenceManager.removeValue("partner_info");
        PreferenceManager.removeValue("cardDetails");
        PreferenceManager.removeValue("enhancedElements");
    }

}
