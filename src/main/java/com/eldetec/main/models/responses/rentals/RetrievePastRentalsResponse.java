package com.eldetec.main.models.responses.rentals;

// GENERATED-SHELL
public class RetrievePastRentalsResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("rentals")
    private java.util.List<com.eldetec.main.models.responses.rentals.RentalData> rentals;

    public java.util.List<com.eldetec.main.models.responses.rentals.RentalData> getRentals() {
        return rentals;
    }

    public static com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse getRetrievePastRentalsResponse() {
        return null;
    }

    public static void setRetrievePastRentalsResponse(com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse arg0) {
    }

    public static void setRetrievePastRentalsResponse(java.lang.Object arg0) {
    }
}
