package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class AddOnsPriceRequest extends Request {

    @SerializedName("rental")
    private RentalRequestData rental;

    public RentalRequestData getRental() {
        return rental;
    }

    public void setRental(RentalRequestData rental) {
        this.rental = rental;
    }
}
