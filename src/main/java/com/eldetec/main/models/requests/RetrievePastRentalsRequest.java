package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RetrievePastRentalsRequest extends com.eldetec.main.models.Request {

    public RetrievePastRentalsRequest() {
    }

    public RetrievePastRentalsRequest(com.eldetec.main.models.requests.RentalRequestData arg0) {
    }
}
