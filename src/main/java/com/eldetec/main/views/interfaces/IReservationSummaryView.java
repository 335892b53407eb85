package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.ReservationResponseDetails;

/** What a presenter asks of its screen. */
public interface IReservationSummaryView extends IBaseView {

    void addWizard(ReservationResponseDetails arg0);

    void callReadylineScreen(ReservationResponseDetails arg0, ReadyLineResponseInfo arg1, CarRentalDetail arg2);

    void loadCreditCardProfileUpdate();

    void onCancelButtonClick(ReservationResponseDetails arg0);

    void onModifyButtonClick(ReservationResponseDetails arg0, boolean arg1);

    void onPickUpClick(ReservationResponseDetails arg0);
}
