package com.eldetec.main.views.interfaces;

/** What a presenter asks of its screen. */
public interface IBottomNavigationView extends IBaseView {

    void onAccountClick();

    void onMyCarClick();

    void onRentalClick();

    void onReserveClick();
}
