package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ISignUpOfflineConsentView {

    void dismissProgress();

    void loadAccountActivate(com.eldetec.main.models.responses.Customer arg0);

    void loadWebViewScreen(android.content.Intent arg0);

    void showProgress(boolean arg0, java.lang.Object arg1);
}
