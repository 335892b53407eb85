/*
 * Sends a ReservationDetails under reservationDetails, optionally with an EnhancedCustomer under
 * enhancedCustomer.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class CancelReservationRequest extends Request {

    public CancelReservationRequest() {
    }

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    /**
     * Neither constructor sets this field. It stays null, and is therefore left out under Gson's
     * defaults, unless setEnhancedCustomer is called after construction.
     */
    @SerializedName("enhancedCustomer")
    private EnhancedCustomer enhancedCustomer;

    public CancelReservationRequest(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public EnhancedCustomer getEnhancedCustomer() {
        return enhancedCustomer;
    }

    public void setEnhancedCustomer(EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }
}
