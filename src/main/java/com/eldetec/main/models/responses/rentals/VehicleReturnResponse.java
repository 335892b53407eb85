package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class VehicleReturnResponse extends Response {

    @SerializedName("rentalData")
    private RentalData rentalData;

    public RentalData getRentalData() {
        return rentalData;
    }

    public void setRentalData(RentalData rentalData) {
        this.rentalData = rentalData;
    }
}
