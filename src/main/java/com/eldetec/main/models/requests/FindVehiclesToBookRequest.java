package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class FindVehiclesToBookRequest extends Request {

    public FindVehiclesToBookRequest() {
    }

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    public FindVehiclesToBookRequest(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }
}
