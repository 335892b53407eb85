package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.models.responses.ReservationOptionsResponse;

/** What a presenter asks of its screen. */
public interface IVehicleCategoryView extends IBaseView {

    void onSelectionClick(Bundle bundle, ReservationOptionsResponse reservationOptionsResponse);
}
