/*
 * Beyond IBaseView, its presenter can cancel with a ReservationResponseDetails, switch activity
 * with a text and flag, or switch fragment by RES_FRAGMENT_INDEX and Bundle.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationResponseDetails;

/** What a presenter asks of its screen. */
public interface IConfirmAndPayView extends IBaseView {

    void onCancelButtonClick(ReservationResponseDetails reservationResponseDetails);

    void onSwitchActivity(String text, boolean enabled);

    void onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX rES_FRAGMENT_INDEX, Bundle bundle);
}
