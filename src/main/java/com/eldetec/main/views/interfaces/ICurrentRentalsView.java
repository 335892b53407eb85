package com.eldetec.main.views.interfaces;

/** What a presenter asks of its screen. */
public interface ICurrentRentalsView extends IBaseView {

    void onReserveClick();

    void onSignInClick();

    void onSignUpClick();
}
