package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ITravelDisruptionView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadHomeScreen();

    void loadReservationScreen(com.eldetec.main.models.responses.locations.LocationDetails arg0, com.eldetec.main.models.responses.locations.LocationDetails arg1);

    void onCancelReservation(com.eldetec.main.models.responses.ReservationResponseDetails arg0);

    void onModifyRental(android.os.Bundle arg0);

    void onModifyReservation(com.eldetec.main.models.responses.ReservationResponseDetails arg0);
}
