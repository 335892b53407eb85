/*
 * Callback contract for gas or parking lookups: a success list or error text, plus parent and
 * direction clicks.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.views.models.GasParkingLocationData;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface IFindGasParkingInterface {

    void onSuccessResponseReceive(List<GasParkingLocationData> responseBody);

    void onErrorResponseReceive(String responseBody);

    void onParentClick(int currentFragment);

    void onDirectionClick(LatLng latLng);
}
