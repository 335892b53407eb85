/*
 * Sends a RentalRequestData under rentalDetails, with an optional EnhancedCustomer under
 * enhancedCustomer.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class RentalReceiptRequest extends Request {

    /**
     * Leaves both fields null.
     */
    public RentalReceiptRequest() {
    }

    @SerializedName("rentalDetails")
    private RentalRequestData rentalDetails;

    /**
     * Only the setter fills this field. The constructors leave it null, which Gson's default
     * settings drop from the JSON.
     */
    @SerializedName("enhancedCustomer")
    private EnhancedCustomer enhancedCustomer;

    public RentalReceiptRequest(RentalRequestData rentalDetails) {
        this.rentalDetails = rentalDetails;
    }

    public EnhancedCustomer getEnhancedCustomer() {
        return enhancedCustomer;
    }

    public void setEnhancedCustomer(EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }
}
