package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ConfirmVehicleRequest extends com.eldetec.main.models.Request {

    @com.google.gson.annotations.SerializedName("rentalDetails")
    private com.eldetec.main.models.requests.CarRentalDetail rentalDetails;

    public com.eldetec.main.models.requests.CarRentalDetail getRentalDetails() {
        return rentalDetails;
    }

    public void setRentalDetails(com.eldetec.main.models.requests.CarRentalDetail rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
