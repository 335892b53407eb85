/*
 * Wraps rental data under the JSON key "rental" to fetch vehicle features.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/**
 * Request to get vehicle feature from server
 */

public class VehicleFeatureRequest extends Request {

    @SerializedName("rental")
    private RentalRequestData rental;

    /**
     * Stores the rental data, then passes false to setRequestHeader, the opposite of the split
     * estimate request.
     */
    public VehicleFeatureRequest(RentalRequestData rentalRequestData) {
        setRental(rentalRequestData);
        setRequestHeader(false);
    }

    public void setRental(RentalRequestData rental) {
        this.rental = rental;
    }
}
