/*
 * Wraps a single rental, which Gson reads from the rental key, on top of the shared Response
 * fields.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class RentalSummaryResponse extends Response {

    @SerializedName("rental")
    private RentalData rentalSummary;

    public RentalData getRentalSummary() {
        return rentalSummary;
    }
}
