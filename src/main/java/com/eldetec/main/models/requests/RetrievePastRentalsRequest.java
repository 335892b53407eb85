package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RetrievePastRentalsRequest extends com.eldetec.main.models.Request {

    public RetrievePastRentalsRequest() {
    }

    @com.google.gson.annotations.SerializedName("rentalDetails")
    private com.eldetec.main.models.requests.RentalRequestData rentalDetails;

    public RetrievePastRentalsRequest(com.eldetec.main.models.requests.RentalRequestData rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
