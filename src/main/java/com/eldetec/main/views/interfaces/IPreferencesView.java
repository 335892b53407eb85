package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/** What a presenter asks of its screen. */
public interface IPreferencesView extends IBaseView {

    void loadEditPrefsActivity(Bundle bundle);

    void loadLoginScreen();

    void loadSignUpScreen();
}
