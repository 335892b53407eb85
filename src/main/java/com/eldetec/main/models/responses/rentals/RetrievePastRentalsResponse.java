package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class RetrievePastRentalsResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("rentals")
    private java.util.List<com.eldetec.main.models.responses.rentals.RentalData> rentals;

    private static com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse sRetrievePastRentalsResponse;

    public static com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse getRetrievePastRentalsResponse() {
        return sRetrievePastRentalsResponse;
    }

    public static void setRetrievePastRentalsResponse(com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse retrievePastRentalsResponse) {
        sRetrievePastRentalsResponse = retrievePastRentalsResponse;
    }

    public java.util.List<com.eldetec.main.models.responses.rentals.RentalData> getRentals() {
        return rentals;
    }

    public void setRentals(java.util.List<com.eldetec.main.models.responses.rentals.RentalData> rentals) {
        this.rentals = rentals;
    }
}
