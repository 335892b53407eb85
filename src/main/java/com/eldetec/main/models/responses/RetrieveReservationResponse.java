package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class RetrieveReservationResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("imsStatus")
    private com.eldetec.main.models.responses.IMSStatus imsStatus;

    @com.google.gson.annotations.SerializedName("reservationDetails")
    private com.eldetec.main.models.responses.ReservationResponseDetails reservationDetails;

    @com.google.gson.annotations.SerializedName("reservationDetailsList")
    private java.util.List<com.eldetec.main.models.requests.ReservationDetails> reservationDetailsList;

    public com.eldetec.main.models.responses.IMSStatus getImsStatus() {
        return imsStatus;
    }

    public com.eldetec.main.models.responses.ReservationResponseDetails getReservationDetails() {
        return reservationDetails;
    }

    public java.util.List<com.eldetec.main.models.requests.ReservationDetails> getReservationDetailsList() {
        return reservationDetailsList;
    }

    public static com.eldetec.main.models.responses.RetrieveReservationResponse getRetrieveReservationResponse() {
        return null;
    }

    public static boolean getSelectedReservationDetails() {
        return false;
    }

    public static void setRetrieveReservationResponse(com.eldetec.main.models.responses.RetrieveReservationResponse arg0) {
    }

    public static void setRetrieveReservationResponse(java.lang.Object arg0) {
    }

    public static void setSelectedReservationDetails(com.eldetec.main.models.responses.ReservationResponseDetails arg0) {
    }
}
