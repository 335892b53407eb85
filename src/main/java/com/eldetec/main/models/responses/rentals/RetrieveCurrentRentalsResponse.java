/*
 * Gson fills the rental list and the tiles flag from a response. Two static fields keep one
 * response and one selected rental in memory for the whole process, and every caller shares them
 * through the static accessors.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class RetrieveCurrentRentalsResponse extends Response {
    @SerializedName("rentalList")
    private List<RentalData> rentals;

    /**
     * Gson skips static fields by default, so these are never filled from JSON and stay null until
     * their setters run.
     */
    public static RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse;
    public static RentalData mRentalData;

    @SerializedName("allowRentalTiles")
    private boolean allowRentalTiles;

    /**
     * This is false when the response has no allowRentalTiles key.
     */
    public boolean getAllowRentalTiles() {
        return allowRentalTiles;
    }

    public List<RentalData> getRentals() {
        return rentals;
    }

    public static RetrieveCurrentRentalsResponse getRetrieveCurrentRentalsResponse() {
        return retrieveCurrentRentalsResponse;
    }

    public static void setRetrieveCurrentRentalsResponse(RetrieveCurrentRentalsResponse retrieveCurrentRentalsResponse) {
        RetrieveCurrentRentalsResponse.retrieveCurrentRentalsResponse = retrieveCurrentRentalsResponse;
    }

    public static RentalData getRentalData() {
        return mRentalData;
    }

    public static void setRentalData(RentalData rentalData) {
        mRentalData = rentalData;
    }

}
