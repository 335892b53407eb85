package com.eldetec.main.views.interfaces;

import android.content.Intent;
import android.os.Bundle;

/**
 * Confirm vehicle screen contract. Coverage changes come in as a ready-made Intent and location
 * details as a Bundle.
 */
public interface IConfirmVehicleView extends IBaseView {

    /**
     * open add coverages activity to modify coverages
     */
    void loadAddCoveragesActivity(Intent intent);

    /**
     * open location details
     */

    void loadLocationDetails(Bundle bundle);

    /**
     * open credit card update screen
     */
    void loadCreditCardProfileUpdate();

    /**
     * open a credit card screen
     */
    void loadSplitBillCreditCardScreen();

}
