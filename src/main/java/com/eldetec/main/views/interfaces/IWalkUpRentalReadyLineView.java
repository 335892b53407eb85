/*
 * View contract adding a location permission request to IBaseView.
 */
package com.eldetec.main.views.interfaces;

public interface IWalkUpRentalReadyLineView extends IBaseView {

    void askForLocationPermission();


}
