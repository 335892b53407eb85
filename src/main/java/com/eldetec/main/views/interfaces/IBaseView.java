package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IBaseView {

    void dismissProgress();

    void getContext();

    void showAlertDialog(int arg0);

    void showAlertDialog(java.lang.String arg0);

    void showNetworkError();

    void showProgress();

    void showProgress(boolean arg0);

    void showProgress(boolean arg0, java.lang.Object arg1);
}
