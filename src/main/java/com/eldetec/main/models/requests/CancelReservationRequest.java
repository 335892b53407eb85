package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class CancelReservationRequest extends com.eldetec.main.models.Request {

    public CancelReservationRequest() {
    }

    @com.google.gson.annotations.SerializedName("reservationDetails")
    private com.eldetec.main.models.requests.ReservationDetails reservationDetails;

    @com.google.gson.annotations.SerializedName("enhancedCustomer")
    private com.eldetec.main.models.requests.EnhancedCustomer enhancedCustomer;

    public CancelReservationRequest(com.eldetec.main.models.requests.ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public com.eldetec.main.models.requests.EnhancedCustomer getEnhancedCustomer() {
        return enhancedCustomer;
    }

    public void setEnhancedCustomer(com.eldetec.main.models.requests.EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }
}
