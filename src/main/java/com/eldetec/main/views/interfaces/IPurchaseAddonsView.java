package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IPurchaseAddonsView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadReservationConfirmation(android.os.Bundle arg0, com.eldetec.main.models.responses.ReservationResponseDetails arg1);
}
