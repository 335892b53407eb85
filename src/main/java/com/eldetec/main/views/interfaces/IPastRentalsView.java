package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IPastRentalsView {

    void dismissProgress();

    void onGetReceipt(android.os.Bundle arg0);

    void onRebookClick(android.os.Bundle arg0);

    void onReserveClick();

    void onShowReceipt(android.os.Bundle arg0);

    void onSignInClick();

    void onSignUpClick();

    void showProgress(boolean arg0, java.lang.Object arg1);
}
