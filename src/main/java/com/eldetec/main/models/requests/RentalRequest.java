package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RentalRequest extends com.eldetec.main.models.Request {

    public RentalRequest() {
    }

    public RentalRequest(com.eldetec.main.models.requests.RentalRequestData arg0) {
    }
}
