package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/**
 * Account screen contract; every method opens another screen or tab.
 */
public interface IAccountView extends IBaseView {
    /**
     * load login screen
     */
    void loadLoginScreen();

    /**
     * load sign up screen
     */
    void loadSignUpScreen();

    /**
     * load sign up screen
     */
    void loadSignUpTTScreen();

    /**
     * load the edit account info fragment
     */
    void loadEditAcctFragment(Bundle bundle);

    /**
     * load rewards tab
     */
    void loadRewardsTab();

    /**
     * The Bundle carries the arguments the one-time password screen needs.
     */
    void loadOTPValidationScreen(Bundle bundle);
}
