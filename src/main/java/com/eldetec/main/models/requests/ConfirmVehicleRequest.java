package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class ConfirmVehicleRequest extends Request {

    @SerializedName("rentalDetails")
    private CarRentalDetail rentalDetails;

    public CarRentalDetail getRentalDetails() {
        return rentalDetails;
    }

    public void setRentalDetails(CarRentalDetail rentalDetails) {
        this.rentalDetails = rentalDetails;
    }
}
