package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class CancelRentalRequest extends com.eldetec.main.models.Request {

    public CancelRentalRequest() {
    }

    public CancelRentalRequest(com.eldetec.main.models.requests.CancelRentalRequestData arg0) {
    }
}
