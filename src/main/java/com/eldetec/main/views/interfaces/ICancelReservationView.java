package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ICancelReservationView {

    void dismissProgress();

    void loadHomeScreen();

    void neverMindButtonClick();

    void showProgress(boolean arg0, java.lang.Object arg1);
}
