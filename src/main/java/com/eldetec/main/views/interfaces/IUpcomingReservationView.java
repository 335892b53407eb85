/*
 * View contract for the upcoming reservations screen: sign-in, sign-up, reserve and pick-up
 * clicks, permission requests, and navigation to details, modify and ready line screens.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.google.android.gms.maps.model.LatLng;

public interface IUpcomingReservationView extends IBaseView {

    void onSignInClick();

    void onSignUpClick();

    void onSignUpTTClick();

    void onReserveClick();

    void onPickUpClick(ReservationResponseDetails mModel);

    /**
     * Passes an item position and a view-reservation flag along with the calendar permission
     * request.
     */
    void askForCalendarPermission(int position, boolean isViewReservation);

    void loadCreditCardProfileUpdate();

    void loadChoiceReadyLineScreen(boolean isDropOff, ReadyLineResponseInfo responseInfo,
                                   CarRentalDetail carRentalDetail, String erentalAgreement);

    void onViewDetailsClick(ReservationResponseDetails model, boolean navFromSavedCredit,
                            boolean isRetryReserve);

    /**
     * The only member here that returns a value, so callers read a position from the view.
     */
    LatLng getLatLng();

    void onModifyButtonClick(ReservationResponseDetails modelObject, boolean isModifyInProgress);
}
