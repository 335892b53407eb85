package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IReservationSummaryView extends com.eldetec.main.views.interfaces.IBaseView {

    void addWizard(com.eldetec.main.models.responses.ReservationResponseDetails arg0);

    void callReadylineScreen(com.eldetec.main.models.responses.ReservationResponseDetails arg0, com.eldetec.main.models.ReadyLineResponseInfo arg1, com.eldetec.main.models.requests.CarRentalDetail arg2);

    void loadCreditCardProfileUpdate();

    void onCancelButtonClick(com.eldetec.main.models.responses.ReservationResponseDetails arg0);

    void onModifyButtonClick(com.eldetec.main.models.responses.ReservationResponseDetails arg0, boolean arg1);

    void onPickUpClick(com.eldetec.main.models.responses.ReservationResponseDetails arg0);
}
