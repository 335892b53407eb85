package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class VehicleReturnResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("rentalData")
    private com.eldetec.main.models.responses.rentals.RentalData rentalData;

    public com.eldetec.main.models.responses.rentals.RentalData getRentalData() {
        return rentalData;
    }

    public void setRentalData(com.eldetec.main.models.responses.rentals.RentalData rentalData) {
        this.rentalData = rentalData;
    }
}
