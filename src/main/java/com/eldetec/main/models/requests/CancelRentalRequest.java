package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class CancelRentalRequest extends Request {

    public CancelRentalRequest() {
    }

    @SerializedName("rentalDetails")
    private CancelRentalRequestData rentalDetails;

    public CancelRentalRequest(CancelRentalRequestData rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
