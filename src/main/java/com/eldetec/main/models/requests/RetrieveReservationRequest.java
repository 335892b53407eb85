package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RetrieveReservationRequest extends com.eldetec.main.models.Request {

    public RetrieveReservationRequest() {
    }

    @com.google.gson.annotations.SerializedName("reservationDetails")
    private com.eldetec.main.models.requests.ReservationDetails reservationDetails;

    public RetrieveReservationRequest(com.eldetec.main.models.requests.ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public com.eldetec.main.models.requests.ReservationDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(com.eldetec.main.models.requests.ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }
}
