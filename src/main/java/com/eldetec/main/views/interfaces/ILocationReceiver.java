package com.eldetec.main.views.interfaces;

import android.location.Location;

/** Receives the device location that LocationUtil asks for, or why there is none. */
public interface ILocationReceiver {
    void onReceiveUserLocation(Location location);

    void onConnectionFailed();

    void onConnectionSuspended();
}
