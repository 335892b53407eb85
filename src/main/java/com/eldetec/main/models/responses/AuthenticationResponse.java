/*
 * Holds the account data returned after sign-in. Gson fills it from the JSON keys named in each
 * @SerializedName, and plain getters read it back. The customer, saved addresses, cards, discount
 * codes, emails, phone numbers and vehicle make/model lists arrive together with flags that switch
 * profile and trusted-device features on or off. Nothing is set after parsing, so each getter
 * returns what the JSON held, or the field default when a key is missing.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AuthenticationResponse extends Response {
    @SerializedName("customer")
    private Customer customer;

    /**
     * Like every primitive flag here, this stays false when the JSON has no such key.
     */
    @SerializedName("allowQuantum")
    private boolean allowQuantum;

    @SerializedName("allowProfileDeletion")
    boolean allowProfileDeletion;

    /**
     * List fields stay null rather than empty when their key is absent, and getters return the
     * parsed list itself.
     */
    @SerializedName("address")
    private List<AddressEP> address;

    @SerializedName("cardDetails")
    private List<CardDetailsEP> cardDetails;

    @SerializedName("discounts")
    private List<DiscountCodesEP> discountCodes;

    @SerializedName("emails")
    private List<Email> emails;

    @SerializedName("phoneNumbers")
    private List<PhoneNumber> phoneNumbers;

    @SerializedName("makeModels")
    private List<MakeModelDetails> makeModels;

    @SerializedName("showEnhancedProfile")
    private boolean showEnhancedProfile;

    @SerializedName("showEnhancedModal")
    private boolean showEnhancedModal;

    /**
     * Starts as true, so a reply without this key treats the device as trusted; Gson keeps the
     * initializer because it builds the object through the no-argument constructor, and an
     * explicit false in the JSON overwrites it.
     */
    @SerializedName("isDeviceTrusted")
    private boolean isDeviceTrusted = true;

    @SerializedName("enableTrustedFlow")
    private boolean enableTrustedFlow;

    @Expose
    @SerializedName("securityDetails")
    private SecurityDetails securityDetails;

    @SerializedName("enableTrustedFlowForAwd")
    boolean enableTrustedFlowForAwd;

    public SecurityDetails getSecurityDetails() {
        return securityDetails;
    }

    public boolean isEnableTrustedFlowForAwd() {
        return enableTrustedFlowForAwd;
    }

    @SerializedName("imsStatus")
    private IMSStatus imsStatus;



    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public Customer getCustomer() {
        return customer;
    }

    public boolean isEnableTrustedFlow() {
        return enableTrustedFlow;
    }

    public boolean isDeviceTrusted() {
        return isDeviceTrusted;
    }

    public List<AddressEP> getAddress() {
        return address;
    }

    public List<CardDetailsEP> getCardDetails() {
        return cardDetails;
    }

    public List<DiscountCodesEP> getDiscountCodes() {
        return discountCodes;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public List<MakeModelDetails> getMakeModels() {
        return makeModels;
    }

    public boolean isShowEnhancedProfile() {
        return showEnhancedProfile;
    }

    public boolean isShowEnhancedModal() {
        return showEnhancedModal;
    }

    public boolean isAllowQuantum() {
        return allowQuantum;
    }

    public boolean isAllowProfileDeletion() {
        return allowProfileDeletion;
    }
}
