/*
 * Holds the list of past rentals, read by Gson from the rentals key. It also offers a static slot
 * that holds one instance for the whole process.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class RetrievePastRentalsResponse extends Response {

    @SerializedName("rentals")
    private List<RentalData> rentals;

    /**
     * Shared by every caller in the process; it is null until set, and each set replaces the
     * previous instance.
     */
    private static RetrievePastRentalsResponse sRetrievePastRentalsResponse;

    public static RetrievePastRentalsResponse getRetrievePastRentalsResponse() {
        return sRetrievePastRentalsResponse;
    }

    public static void setRetrievePastRentalsResponse(RetrievePastRentalsResponse retrievePastRentalsResponse) {
        sRetrievePastRentalsResponse = retrievePastRentalsResponse;
    }

    public List<RentalData> getRentals() {
        return rentals;
    }

    public void setRentals(List<RentalData> rentals) {
        this.rentals = rentals;
    }
}
