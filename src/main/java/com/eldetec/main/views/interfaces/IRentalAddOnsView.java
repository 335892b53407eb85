package com.eldetec.main.views.interfaces;

import android.content.Intent;

/**
 * Rental add-ons contract: split bill card screen and a web view from a prepared Intent.
 */
public interface IRentalAddOnsView extends IBaseView {
    /**
     * open a credit card screen
     */
    void loadSplitBillCreditcardScreen();

    /**
     * open web view screen
     *
     * @param intent
     */
    void loadWebViewScreen(Intent intent);
}
