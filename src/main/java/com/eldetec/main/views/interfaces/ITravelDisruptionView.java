package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;

/** What a presenter asks of its screen. */
public interface ITravelDisruptionView extends IBaseView {

    void loadHomeScreen();

    void loadReservationScreen(LocationDetails arg0, LocationDetails arg1);

    void onCancelReservation(ReservationResponseDetails arg0);

    void onModifyRental(Bundle arg0);

    void onModifyReservation(ReservationResponseDetails arg0);
}
