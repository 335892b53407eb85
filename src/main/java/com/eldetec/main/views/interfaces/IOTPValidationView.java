package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IOTPValidationView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadLoginScreen();
}
