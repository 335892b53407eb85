package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IPurchaseAddonsView {

    void dismissProgress();

    void loadReservationConfirmation(android.os.Bundle arg0, com.eldetec.main.models.responses.ReservationResponseDetails arg1);

    void showProgress(boolean arg0, java.lang.Object arg1);
}
