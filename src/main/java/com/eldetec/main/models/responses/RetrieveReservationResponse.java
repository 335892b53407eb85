package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class RetrieveReservationResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("imsStatus")
    private com.eldetec.main.models.responses.IMSStatus imsStatus;

    @com.google.gson.annotations.SerializedName("reservationDetails")
    private com.eldetec.main.models.responses.ReservationResponseDetails reservationDetails;

    @com.google.gson.annotations.SerializedName("reservationDetailsList")
    private java.util.List<com.eldetec.main.models.responses.ReservationResponseDetails> reservationDetailsList;

    private static com.eldetec.main.models.responses.RetrieveReservationResponse sRetrieveReservationResponse;

    public static com.eldetec.main.models.responses.RetrieveReservationResponse getRetrieveReservationResponse() {
        return sRetrieveReservationResponse;
    }

    public static void setRetrieveReservationResponse(com.eldetec.main.models.responses.RetrieveReservationResponse retrieveReservationResponse) {
        sRetrieveReservationResponse = retrieveReservationResponse;
    }

    private static com.eldetec.main.models.responses.ReservationResponseDetails sSelectedReservationDetails;

    public static com.eldetec.main.models.responses.ReservationResponseDetails getSelectedReservationDetails() {
        return sSelectedReservationDetails;
    }

    public static void setSelectedReservationDetails(com.eldetec.main.models.responses.ReservationResponseDetails selectedReservationDetails) {
        sSelectedReservationDetails = selectedReservationDetails;
    }

    public com.eldetec.main.models.responses.IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(com.eldetec.main.models.responses.IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }

    public com.eldetec.main.models.responses.ReservationResponseDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(com.eldetec.main.models.responses.ReservationResponseDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public java.util.List<com.eldetec.main.models.responses.ReservationResponseDetails> getReservationDetailsList() {
        return reservationDetailsList;
    }

    public void setReservationDetailsList(java.util.List<com.eldetec.main.models.responses.ReservationResponseDetails> reservationDetailsList) {
        this.reservationDetailsList = reservationDetailsList;
    }
}
