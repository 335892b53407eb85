package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IPastRentalsView extends IBaseView {

    void onGetReceipt(Bundle arg0);

    void onRebookClick(Bundle arg0);

    void onReserveClick();

    void onShowReceipt(Bundle arg0);

    void onSignInClick();

    void onSignUpClick();
}
