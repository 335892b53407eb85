package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IPreferencesView {

    void dismissProgress();

    void loadEditPrefsActivity(android.os.Bundle arg0);

    void loadLoginScreen();

    void loadSignUpScreen();

    void showProgress(boolean arg0, java.lang.Object arg1);
}
