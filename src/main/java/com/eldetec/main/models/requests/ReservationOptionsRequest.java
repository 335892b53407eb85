package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ReservationOptionsRequest extends com.eldetec.main.models.Request {

    public ReservationOptionsRequest() {
    }

    @com.google.gson.annotations.SerializedName("reservationDetails")
    private com.eldetec.main.models.requests.ReservationDetails reservationDetails;

    public ReservationOptionsRequest(com.eldetec.main.models.requests.ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }
}
