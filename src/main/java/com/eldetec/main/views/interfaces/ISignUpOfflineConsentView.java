package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ISignUpOfflineConsentView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadAccountActivate(com.eldetec.main.models.responses.Customer arg0);

    void loadWebViewScreen(android.content.Intent arg0);
}
