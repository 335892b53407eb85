/*
 * Account edit screen callbacks: return home, optionally naming an activity, or start licence
 * scanning.
 */
package com.eldetec.main.views.interfaces;

public interface IEditAccountInfoView extends IBaseView {

    /**
     * Open Home Screen
     */
    void loadHomeScreen();

    /**
     * scan licence
     */
    void onScanDLClick();

    void loadHomeScreen(String navActivityName);
}
