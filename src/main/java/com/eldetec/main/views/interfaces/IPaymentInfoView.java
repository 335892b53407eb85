package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IPaymentInfoView extends IBaseView {

    void onManualCreditCardClick(Bundle arg0);

    void onSavedCardClick(Bundle arg0);

    void onScanCardClick(Bundle arg0);
}
