package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IVehicleCategoryView extends com.eldetec.main.views.interfaces.IBaseView {

    void onSelectionClick(android.os.Bundle arg0, com.eldetec.main.models.responses.ReservationOptionsResponse arg1);
}
