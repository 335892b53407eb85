package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ICurrentRentalsView extends com.eldetec.main.views.interfaces.IBaseView {

    void onReserveClick();

    void onSignInClick();

    void onSignUpClick();
}
