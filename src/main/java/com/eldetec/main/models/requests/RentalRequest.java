package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RentalRequest extends com.eldetec.main.models.Request {

    public RentalRequest() {
    }

    @com.google.gson.annotations.SerializedName("rentalDetails")
    private com.eldetec.main.models.requests.RentalRequestData rentalDetails;

    public RentalRequest(com.eldetec.main.models.requests.RentalRequestData rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
