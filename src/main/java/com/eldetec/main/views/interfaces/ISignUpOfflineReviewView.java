package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ISignUpOfflineReviewView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadAccountActivate(com.eldetec.main.models.responses.Customer arg0);

    void loadExpressConsent(com.eldetec.main.models.responses.Customer arg0);

    void onClickEdit();
}
