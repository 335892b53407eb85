package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IBottomNavigationView {

    java.lang.String getContext();

    void onAccountClick();

    void onMyCarClick();

    void onRentalClick();

    void onReserveClick();
}
