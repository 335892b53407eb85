/*
 * Gson-mapped summary of a reservation: confirmation number, name and date, all strings. Because
 * the date is text rather than a Date, nothing here parses it, and sorting or comparing these
 * records by date means parsing reservationDate first.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class RecentResData {

    @SerializedName("confirmationNumber")
    private String confirmationNumber;

    /**
     * Text as received or set; its format is not checked.
     */
    @SerializedName("reservationDate")
    private String reservationDate;

    @SerializedName("reservationName")
    private String reservationName;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    public String getReservationName() {
        return reservationName;
    }

    public void setReservationName(String reservationName) {
        this.reservationName = reservationName;
    }
}
