package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ReadyLineRequest extends com.eldetec.main.models.Request {

    @com.google.gson.annotations.SerializedName("cardDetails")
    private com.eldetec.main.models.responses.CardDetails cardDetails;

    @com.google.gson.annotations.SerializedName("rentalDetails")
    private com.eldetec.main.models.requests.CarRentalDetail rentalDetails;

    public com.eldetec.main.models.responses.CardDetails getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(com.eldetec.main.models.responses.CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public com.eldetec.main.models.requests.CarRentalDetail getRentalDetails() {
        return rentalDetails;
    }

    public void setRentalDetails(com.eldetec.main.models.requests.CarRentalDetail rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
