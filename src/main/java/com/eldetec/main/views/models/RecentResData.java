package com.eldetec.main.views.models;

// GENERATED-SHELL
public class RecentResData {

    @com.google.gson.annotations.SerializedName("confirmationNumber")
    private java.lang.String confirmationNumber;

    @com.google.gson.annotations.SerializedName("reservationDate")
    private java.lang.String reservationDate;

    @com.google.gson.annotations.SerializedName("reservationName")
    private java.lang.String reservationName;

    public java.lang.String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(java.lang.String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public java.lang.String getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(java.lang.String reservationDate) {
        this.reservationDate = reservationDate;
    }

    public java.lang.String getReservationName() {
        return reservationName;
    }

    public void setReservationName(java.lang.String reservationName) {
        this.reservationName = reservationName;
    }
}
