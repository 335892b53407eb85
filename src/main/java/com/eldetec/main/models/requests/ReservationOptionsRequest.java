package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class ReservationOptionsRequest extends com.eldetec.main.models.Request {

    public ReservationOptionsRequest() {
    }

    public ReservationOptionsRequest(com.eldetec.main.models.requests.ReservationDetails arg0) {
    }
}
