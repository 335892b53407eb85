package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IPastRentalsView extends com.eldetec.main.views.interfaces.IBaseView {

    void onGetReceipt(android.os.Bundle arg0);

    void onRebookClick(android.os.Bundle arg0);

    void onReserveClick();

    void onShowReceipt(android.os.Bundle arg0);

    void onSignInClick();

    void onSignUpClick();
}
