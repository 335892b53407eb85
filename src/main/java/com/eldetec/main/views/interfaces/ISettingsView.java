package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface ISettingsView {

    void dismissProgress();

    void loadHomeScreen();

    void showProgress(boolean arg0, java.lang.Object arg1);
}
