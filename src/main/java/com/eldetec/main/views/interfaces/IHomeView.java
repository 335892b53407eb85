package com.eldetec.main.views.interfaces;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;

/**
 * Home screen contract; the push-related methods let a notification open settings or the
 * reservation flow.
 */
public interface IHomeView extends IBaseView {

    /**
     * open location search screen
     */
    void loadLocationSearch();

    /**
     * open login screen
     */
    void loadLoginScreen();

    /**
     * open sign up screen
     */
    void loadSignUpScreen();

    /**
     * open Sign Up for Loyalty
     */
    void loadSignUpTTScreen();

    /**
     * Help Screen
     */
    void loadHelpScreen();

    /**
     * On Confirm Location click
     */
    void loadConfirmLocation(LocationDetails details);

    /**
     * show setting screen
     */
    void showSettingScreenForPush();

    /**
     * show upcoming reservation wizard screen
     */
    void loadResFlowFromPush();

    /**
     * open activation screen
     */
    void loadActivationScreen(Bundle bundle);

    void loadInfoTipsViewActivity(Bundle bundle);

    /**
     * Takes a prepared Intent rather than building one.
     */
    void loadWebViewScreen(Intent intent);

    void loadCreditCardProfileUpdate();

    /**
     * isFromReservation and navigateFrom tell the ready-line screen where the user came from.
     */
    void loadChoiceReadyLineScreen(ReadyLineResponseInfo responseInfo, boolean isFromReservation,
                                   CarRentalDetail carRentalDetail, String navigateFrom);

    void loadReservationCompleteScreen(ReservationResponseDetails responseDetails);

    /**
     * The loyalty and reduce flags are passed as given alongside the reservation details.
     */
    void onViewReservationSummary(ReservationResponseDetails responseDetails, boolean isLoyaltyEnabled,
                                  boolean isReduceEnabled);

    void onPickUpClick(ReservationResponseDetails responseDetails);

}
