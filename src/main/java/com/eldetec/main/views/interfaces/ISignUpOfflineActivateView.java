package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ISignUpOfflineActivateView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadLoginScreen();
}
