package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.models.responses.ReservationResponseDetails;

/** What a presenter asks of its screen. */
public interface IPurchaseAddonsView extends IBaseView {

    void loadReservationConfirmation(Bundle bundle, ReservationResponseDetails reservationResponseDetails);
}
