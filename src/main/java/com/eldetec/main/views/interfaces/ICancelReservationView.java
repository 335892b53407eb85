package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ICancelReservationView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadHomeScreen();

    void neverMindButtonClick();
}
