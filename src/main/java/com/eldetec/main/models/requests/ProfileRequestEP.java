/*
 * Profile update request that carries one category of changes as a raw Gson JsonArray, along with
 * a transaction type, an update-contact-info flag and a customer. The enum-based constructor picks
 * which array field holds the payload from the update type, and the arrays it does not set stay
 * null. Every constructor passes false to the inherited setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

public class ProfileRequestEP extends Request {

    public void setUpdateContactInfo(boolean updateContactInfo) {
        this.updateContactInfo = updateContactInfo;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * This is a primitive boolean, so it is written as false when never set.
     */
    @SerializedName("updateContactInfo")
    private boolean updateContactInfo;

    @SerializedName("transactionType")
    private String transactionType;

    @SerializedName("customer")
    private Customer customer;

    public ProfileRequestEP() {
        setRequestHeader(false);
    }

    /**
     * Fills both emails and phoneNumbers at once, whereas the enum constructor fills a single
     * array.
     */
    public ProfileRequestEP(final JsonArray list, final JsonArray phoneNumbers) {
        this.emails = list;
        this.phoneNumbers = phoneNumbers;
        setRequestHeader(false);
    }

    @SerializedName("makeModels")
    private JsonArray makeModels;

    @SerializedName("phoneNumbers")
    private JsonArray phoneNumbers;

    @SerializedName("emails")
    private JsonArray emails;

    /**
     * The field discountCodes is written under JSON key discounts.
     */
    @SerializedName("discounts")
    private JsonArray discountCodes;

    @SerializedName("cardDetails")
    private JsonArray cardDetails;

    @SerializedName("address")
    private JsonArray address;

    public ProfileRequestEP(final JsonArray pendingPayload, final ProfileUpdateService.UpdateType updateType) {
        // Switching on a null updateType throws NullPointerException before any field is set.
        switch (updateType) {
            case ADD_ADDRESS:
            case UPDATE_ADDRESS:
            case DELETE_ADDRESS:
                address = pendingPayload;
                break;
            case ADD_DISCOUNT:
            case UPDATE_DISCOUNT:
            case DELETE_DISCOUNT:
                discountCodes = pendingPayload;
                break;
            case UPDATE_EMAIL:
            case ADD_PRIMARY_EMAIL:
            case ADD_EMAIL:
            case DELETE_EMAIL:
                emails = pendingPayload;
                break;

            case UPDATE_PH_NUMBER:
            case ADD_PRIMARY_PHONE:
            case ADD_PH_NUMBER:
            case DELETE_PH_NUMBER:
                phoneNumbers = pendingPayload;
                break;

            case ADD_MAKE_MODELS:
            case UPDATE_MAKE_MODELS:
            case DELETE_MAKE_MODELS:
                makeModels = pendingPayload;
                break;

            case ADD_CC:
            case UPDATE_CC:
            case DELETE_CC:
                cardDetails = pendingPayload;
                break;
            // Any other update type leaves all six arrays null, and only the header call below
            // runs.
            default:
                break;
        }
        setRequestHeader(false);
    }
}
