package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class AddOnsPriceRequest extends com.eldetec.main.models.Request {

    @com.google.gson.annotations.SerializedName("rental")
    private com.eldetec.main.models.requests.RentalRequestData rental;

    public com.eldetec.main.models.requests.RentalRequestData getRental() {
        return rental;
    }

    public void setRental(com.eldetec.main.models.requests.RentalRequestData rental) {
        this.rental = rental;
    }
}
