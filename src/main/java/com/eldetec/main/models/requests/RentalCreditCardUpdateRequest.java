package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RentalCreditCardUpdateRequest extends com.eldetec.main.models.Request {

    public RentalCreditCardUpdateRequest() {
    }

    @com.google.gson.annotations.SerializedName("cardDetails")
    private com.eldetec.main.models.responses.CardDetails cardDetails;

    @com.google.gson.annotations.SerializedName("rentalDetails")
    private com.eldetec.main.models.requests.RentalRequestData rentalDetails;

    public RentalCreditCardUpdateRequest(com.eldetec.main.models.requests.RentalRequestData rentalDetails, com.eldetec.main.models.responses.CardDetails cardDetails) {
        this.rentalDetails = rentalDetails;
        this.cardDetails = cardDetails;
    }
}
