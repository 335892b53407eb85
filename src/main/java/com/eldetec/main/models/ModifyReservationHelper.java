package com.eldetec.main.models;

// GENERATED-SHELL
public class ModifyReservationHelper {

    public ModifyReservationHelper() {
    }

    @com.google.gson.annotations.SerializedName("reservationData")
    private com.eldetec.main.models.responses.ReservationResponseDetails reservationData;

    public ModifyReservationHelper(java.lang.Object arg0) {
    }

    public void setReservationData(com.eldetec.main.models.responses.ReservationResponseDetails reservationData) {
        this.reservationData = reservationData;
    }

    public java.lang.String getFindVehicleToBookService(boolean arg0) {
        return null;
    }

    public com.eldetec.main.network.services.ReservationOptionsService getReservationOptionsService(boolean arg0) {
        return null;
    }
}
