package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RentalCreditCardUpdateRequest extends com.eldetec.main.models.Request {

    public RentalCreditCardUpdateRequest() {
    }

    public RentalCreditCardUpdateRequest(com.eldetec.main.models.requests.RentalRequestData arg0, com.eldetec.main.models.responses.CardDetails arg1) {
    }
}
