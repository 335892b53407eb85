/*
 * Has the same activity and fragment switches as IConfirmAndPayView, but instead of cancelling it
 * receives a FindVehiclesToBookResponse together with a Bundle and a flag.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.vehicles.FindVehiclesToBookResponse;

/** What a presenter asks of its screen. */
public interface IConfirmSelectionView extends IBaseView {

    void onSwitchActivity(String text, boolean enabled);

    void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX rES_FRAGMENT_INDEX, Bundle bundle);

    void onVehicleResponseReceive(Bundle bundle, FindVehiclesToBookResponse findVehiclesToBookResponse, boolean enabled);
}
