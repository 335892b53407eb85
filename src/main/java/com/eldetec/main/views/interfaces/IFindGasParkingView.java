/*
 * View contract for the gas and parking finder, adding permission, location detail, map, ready
 * line and card update navigation.
 */
package com.eldetec.main.views.interfaces;

import android.os.Bundle;

import com.eldetec.main.models.responses.locations.LocationDetails;
import com.google.android.gms.maps.model.LatLng;

public interface IFindGasParkingView extends IBaseView {

    void askForLocationPermission(boolean isCheckLocation);

    void openLocationDetailScreen(LocationDetails details, Bundle bundle);

    void openMapActivity(LatLng latLng);

    void openReadyLineFragment(Bundle bundle);

    void loadCreditCardProfileUpdate();
}
