/*
 * Holds the answer to a reservation lookup. Gson fills it with a single reservation, a list of
 * reservations, or both, plus a status. Two static slots keep the last stored answer and one
 * chosen reservation, so other parts of the app can share them without passing objects around.
 * Both slots start as null, and each setter simply replaces the previous value.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class RetrieveReservationResponse extends Response {

    @SerializedName("imsStatus")
    private IMSStatus imsStatus;

    @SerializedName("reservationDetails")
    private ReservationResponseDetails reservationDetails;

    @SerializedName("reservationDetailsList")
    private List<ReservationResponseDetails> reservationDetailsList;

    /**
     * Gson skips static fields by default, so this slot is never filled from JSON; it changes only
     * through the static setter and lasts as long as the process.
     */
    private static RetrieveReservationResponse sRetrieveReservationResponse;

    public static RetrieveReservationResponse getRetrieveReservationResponse() {
        return sRetrieveReservationResponse;
    }

    public static void setRetrieveReservationResponse(RetrieveReservationResponse retrieveReservationResponse) {
        sRetrieveReservationResponse = retrieveReservationResponse;
    }

    private static ReservationResponseDetails sSelectedReservationDetails;

    public static ReservationResponseDetails getSelectedReservationDetails() {
        return sSelectedReservationDetails;
    }

    public static void setSelectedReservationDetails(ReservationResponseDetails selectedReservationDetails) {
        sSelectedReservationDetails = selectedReservationDetails;
    }

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }

    public ReservationResponseDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(ReservationResponseDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public List<ReservationResponseDetails> getReservationDetailsList() {
        return reservationDetailsList;
    }

    public void setReservationDetailsList(List<ReservationResponseDetails> reservationDetailsList) {
        this.reservationDetailsList = reservationDetailsList;
    }
}
