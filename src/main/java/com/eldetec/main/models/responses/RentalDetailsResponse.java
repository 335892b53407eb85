/*
 * Extends Response with one rentalData block that Gson fills from the JSON key of the same name.
 * It is null when the answer lacks that key.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class RentalDetailsResponse extends Response {

    @SerializedName("rentalData")
    private RentalData rentalData;

    public RentalData getRentalData() {
        return rentalData;
    }

    public void setRentalData(RentalData rentalData) {
        this.rentalData = rentalData;
    }
}
