package com.eldetec.main.views.interfaces;

import android.content.Intent;
import com.eldetec.main.models.responses.Customer;

/** What a presenter asks of its screen. */
public interface ISignUpOfflineConsentView extends IBaseView {

    void loadAccountActivate(Customer customer);

    void loadWebViewScreen(Intent intent);
}
