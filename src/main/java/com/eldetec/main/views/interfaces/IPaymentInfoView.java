package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IPaymentInfoView extends IBaseView {

    void onManualCreditCardClick(Bundle bundle);

    void onSavedCardClick(Bundle bundle);

    void onScanCardClick(Bundle bundle);
}
