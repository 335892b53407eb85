package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IConfirmSelectionView extends com.eldetec.main.views.interfaces.IBaseView {

    void onSwitchActivity(java.lang.String arg0, boolean arg1);

    void onSwitchFragment(com.eldetec.main.constants.AppConstants.RES_FRAGMENT_INDEX arg0, android.os.Bundle arg1);

    void onVehicleResponseReceive(android.os.Bundle arg0, com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse arg1, boolean arg2);
}
