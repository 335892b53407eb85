package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** The rental whose car is looked for (v2/rentals/vehicle/find), sent as the remote car commands send it. */
public class FindCarRequest extends Request {

    @SerializedName("rental")
    private RentalRequestData rental;

    public FindCarRequest(RentalRequestData rentalRequestData) {
        rental = rentalRequestData;
        setRequestHeader(false);
    }
}
