package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationResponseDetails;

/** What a presenter asks of its screen. */
public interface IConfirmAndPayView extends IBaseView {

    void onCancelButtonClick(ReservationResponseDetails arg0);

    void onSwitchActivity(String arg0, boolean arg1);

    void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX arg0, Bundle arg1);
}
