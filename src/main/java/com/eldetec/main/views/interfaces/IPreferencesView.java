package com.eldetec.main.views.interfaces;

// GENERATED-SHELL
public interface IPreferencesView extends com.eldetec.main.views.interfaces.IBaseView {

    void loadEditPrefsActivity(android.os.Bundle arg0);

    void loadLoginScreen();

    void loadSignUpScreen();
}
