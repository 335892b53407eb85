package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;

/** What a presenter asks of its screen. */
public interface IConfirmSelectionView extends IBaseView {

    void onSwitchActivity(String arg0, boolean arg1);

    void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX arg0, Bundle arg1);

    void onVehicleResponseReceive(Bundle arg0, FindVehiclesToBookResponse arg1, boolean arg2);
}
