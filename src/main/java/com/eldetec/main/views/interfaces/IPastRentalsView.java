package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IPastRentalsView extends IBaseView {

    void onGetReceipt(Bundle bundle);

    void onRebookClick(Bundle bundle);

    void onReserveClick();

    void onShowReceipt(Bundle bundle);

    void onSignInClick();

    void onSignUpClick();
}
