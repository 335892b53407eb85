package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IConfirmAndPayView extends com.eldetec.main.views.interfaces.IBaseView {

    void onCancelButtonClick(com.eldetec.main.models.responses.ReservationResponseDetails arg0);

    void onSwitchActivity(java.lang.String arg0, boolean arg1);

    void onSwitchFragment(com.eldetec.main.constants.AppConstants.RES_FRAGMENT_INDEX arg0, android.os.Bundle arg1);
}
