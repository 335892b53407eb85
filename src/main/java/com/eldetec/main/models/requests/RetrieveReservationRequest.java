/*
 * Wraps one ReservationDetails object as the body for looking up a reservation, which Gson writes
 * under the JSON key "reservationDetails". Callers can fill it through the one-argument
 * constructor, or build it empty and fill it later through the setter.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class RetrieveReservationRequest extends Request {

    public RetrieveReservationRequest() {
    }

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    public RetrieveReservationRequest(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public ReservationDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }
}
