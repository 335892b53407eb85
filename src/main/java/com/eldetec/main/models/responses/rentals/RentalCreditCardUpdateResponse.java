package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class RentalCreditCardUpdateResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("cardDetails")
    private com.eldetec.main.models.responses.CardDetails cardDetails;

    public com.eldetec.main.models.responses.CardDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(com.eldetec.main.models.responses.CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }
}
