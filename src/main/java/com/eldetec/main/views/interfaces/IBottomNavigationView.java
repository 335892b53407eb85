package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IBottomNavigationView extends com.eldetec.main.views.interfaces.IBaseView {

    void onAccountClick();

    void onMyCarClick();

    void onRentalClick();

    void onReserveClick();
}
