package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IVehicleCategoryView {

    void dismissProgress();

    void onSelectionClick(android.os.Bundle arg0, com.eldetec.main.models.responses.ReservationOptionsResponse arg1);

    void showProgress(boolean arg0);
}
