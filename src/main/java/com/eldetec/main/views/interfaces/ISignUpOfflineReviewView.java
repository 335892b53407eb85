package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.Customer;

/** What a presenter asks of its screen. */
public interface ISignUpOfflineReviewView extends IBaseView {

    void loadAccountActivate(Customer customer);

    void loadExpressConsent(Customer customer);

    void onClickEdit();
}
