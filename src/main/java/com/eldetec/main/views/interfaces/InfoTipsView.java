package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;

/**
 * Info tips screen contract; ready-line takes the rental-selected flag and an agreement string.
 */
public interface InfoTipsView extends IBaseView {

    /**
     * load choice ready line screen
     */
    void loadChoiceReadyLineScreen(ReadyLineResponseInfo responseInfo, boolean isRentalSelected,
                                   CarRentalDetail carRentalDetail, String erentalAgreement);


    /**
     * on close click of the info tips screen
     */
    void onCloseInfoTipsViewClick();
}
