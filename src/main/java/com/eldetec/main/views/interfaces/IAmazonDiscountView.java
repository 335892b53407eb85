package com.eldetec.main.views.interfaces;

/**
 * Discount screen contract: help, login, both sign-up variants and an offline screen.
 */
public interface IAmazonDiscountView extends IBaseView {

    /**
     * open help screen
     */
    void loadHelpScreen();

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
     * load offline screen
     */
    void loadOfflineScreen();
}
