package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class CancelRentalRequest extends com.eldetec.main.models.Request {

    public CancelRentalRequest() {
    }

    @com.google.gson.annotations.SerializedName("rentalDetails")
    private com.eldetec.main.models.requests.CancelRentalRequestData rentalDetails;

    public CancelRentalRequest(com.eldetec.main.models.requests.CancelRentalRequestData rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
