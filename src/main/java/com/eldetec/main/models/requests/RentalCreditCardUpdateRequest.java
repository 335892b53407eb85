package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class RentalCreditCardUpdateRequest extends Request {

    public RentalCreditCardUpdateRequest() {
    }

    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    @SerializedName("rentalDetails")
    private RentalRequestData rentalDetails;

    public RentalCreditCardUpdateRequest(RentalRequestData rentalDetails, CardDetails cardDetails) {
        this.rentalDetails = rentalDetails;
        this.cardDetails = cardDetails;
    }
}
