package com.eldetec.main.views.interfaces;

import android.content.Context;
import android.location.Location;

/** Receives the device location that LocationUtil asks for (with its context), or why there is none. */
public interface ILocationReceiver {
    Context getContext();

    void onReceiveUserLocation(Location location);

    void onConnectionFailed();

    void onConnectionSuspended();
}
