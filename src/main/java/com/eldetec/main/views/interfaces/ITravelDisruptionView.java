/*
 * Lets its presenter go home, open a reservation screen with two LocationDetails, cancel or modify
 * a reservation by its ReservationResponseDetails, or modify a rental from a Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;

/** What a presenter asks of its screen. */
public interface ITravelDisruptionView extends IBaseView {

    void loadHomeScreen();

    void loadReservationScreen(LocationDetails locationDetails, LocationDetails locationDetails2);

    void onCancelReservation(ReservationResponseDetails reservationResponseDetails);

    void onModifyRental(Bundle bundle);

    void onModifyReservation(ReservationResponseDetails reservationResponseDetails);
}
