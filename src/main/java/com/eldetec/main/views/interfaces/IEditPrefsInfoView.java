package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IEditPrefsInfoView {

    void dismissProgress();

    void loadLocationSearchScreen();

    void showProgress(boolean arg0, java.lang.Object arg1);
}
