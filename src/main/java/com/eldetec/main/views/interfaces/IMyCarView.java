package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.models.responses.rentals.RentalData;

/**
 * My car screen contract. Apart from setRentalData, which hands rental data to the fragment
 * instead of opening a screen, every method opens another screen.
 */
public interface IMyCarView extends IBaseView {

    /**
     * open home screen
     */
    void loadHomeScreen();

    /**
     * open help screen
     */
    void loadHelpScreen();

    /**
     * open login screen
     */
    void loadLoginScreen();

    /**
     * open sign up screen
     */
    void loadSignUpScreen();

    /**
     * open sign up screen
     */
    void loadSignUpTTScreen();

    /**
     * open change car screen
     */
    void changeCar();

    /**
     * opens track avis bus
     */
    void trackAvisBus();

    /**
     * open coverage protection screen if protection added else empty screen
     *
     * @param bundle
     */
    void loadCoverageProtection(Bundle bundle);

    /**
     * set Data to Fragment
     *
     * @param rentalData
     */
    void setRentalData(RentalData rentalData);

}
