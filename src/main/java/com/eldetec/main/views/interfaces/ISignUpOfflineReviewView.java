package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.Customer;

/** What a presenter asks of its screen. */
public interface ISignUpOfflineReviewView extends IBaseView {

    void loadAccountActivate(Customer arg0);

    void loadExpressConsent(Customer arg0);

    void onClickEdit();
}
