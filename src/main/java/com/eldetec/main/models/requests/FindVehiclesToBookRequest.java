package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class FindVehiclesToBookRequest extends com.eldetec.main.models.Request {

    public FindVehiclesToBookRequest() {
    }

    @com.google.gson.annotations.SerializedName("reservationDetails")
    private com.eldetec.main.models.requests.ReservationDetails reservationDetails;

    public FindVehiclesToBookRequest(com.eldetec.main.models.requests.ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }
}
