package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class RentalRequest extends Request {

    public RentalRequest() {
    }

    @SerializedName("rentalDetails")
    private RentalRequestData rentalDetails;

    public RentalRequest(RentalRequestData rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
