/*
 * Five of its six calls carry the ReservationResponseDetails: adding a wizard, cancelling,
 * modifying with a flag, pick-up and callReadylineScreen, which also carries ReadyLineResponseInfo
 * and CarRentalDetail. Only loadCreditCardProfileUpdate takes no arguments.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.ReservationResponseDetails;

/** What a presenter asks of its screen. */
public interface IReservationSummaryView extends IBaseView {

    void addWizard(ReservationResponseDetails reservationResponseDetails);

    void callReadylineScreen(ReservationResponseDetails reservationResponseDetails, ReadyLineResponseInfo readyLineResponseInfo, CarRentalDetail carRentalDetail);

    void loadCreditCardProfileUpdate();

    void onCancelButtonClick(ReservationResponseDetails reservationResponseDetails);

    void onModifyButtonClick(ReservationResponseDetails reservationResponseDetails, boolean enabled);

    void onPickUpClick(ReservationResponseDetails reservationResponseDetails);
}
