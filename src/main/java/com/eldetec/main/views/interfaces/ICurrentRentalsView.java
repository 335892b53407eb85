package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ICurrentRentalsView {

    void dismissProgress();

    void onReserveClick();

    void onSignInClick();

    void onSignUpClick();

    void showProgress(boolean arg0, java.lang.Object arg1);
}
