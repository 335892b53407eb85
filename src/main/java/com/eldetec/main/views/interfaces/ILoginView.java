package com.eldetec.main.views.interfaces;

import android.os.Bundle;

/**
 * Login screen contract. loadHomeScreen carries whether skip was tapped plus the reduce flag, and
 * sign-up has three variants.
 */
public interface ILoginView extends IBaseView {

    /**
     * Open Forget pass info display screen
     */
    void loadForgetPassScreen(String mEmailId);

    /**
     * Open Home Screen
     */
    void loadHomeScreen(boolean isSkipButtonClicked, boolean isReduceEnabled);

    /**
     * Open Help Screen
     */
    void loadHelpScreen();

    /**
     * Open Terms And Conditions
     */
    void loadTermsAndConditions();

    /**
     * Open Sign up screen
     */

    void loadSignUpScreen();

    /**
     * Open Sign up screen
     */

    void loadSignUpTTScreen();

    /**
     * Open Sign up screen
     */

    void loadSignUpOfflineScreen(Bundle bundle);

    /**
     * redirect the screen to system settings
     */
    void loadSystemSettings();

    /**
     * open activation screen
     */
    void loadActivationScreen(Bundle bundle);

    /**
     * loa otp validation screen
     *
     * @param bundle
     */
    void loadOTPValidationScreen(Bundle bundle);

    /**
     * Separate from loadOTPValidationScreen; both take a Bundle but are distinct entry points.
     */
    void loadOTPFlow(Bundle bundle);
}
