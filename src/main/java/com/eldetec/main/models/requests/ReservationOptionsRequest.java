package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class ReservationOptionsRequest extends Request {

    public ReservationOptionsRequest() {
    }

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    public ReservationOptionsRequest(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }
}
