/*
 * Wraps the fused location provider for one receiver: startLocationClient checks play services and
 * permission, then asks for high-accuracy updates every 10 seconds, delivered to the shared
 * callback on the main looper; each non-null fix is stored in AppUtil and passed to the receiver.
 * stopLocationClient removes that callback and drops the client, so a later start builds a new
 * one.
 */
package com.eldetec.main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

/**
 * Asks the fused location provider for the device location and hands each fix to the receiver
 * (also kept in AppUtil.setLocation). Without play services or the permission the receiver is told
 * that the connection failed.
 */
public class LocationUtil {

    /**
     * Requested interval between updates, in milliseconds.
     */
    private static final long INTERVAL_MILLIS = 10_000L;
    private final ILocationReceiver mReceiver;
    private final Context mContext;
    private FusedLocationProviderClient mClient;
    /**
     * The same callback instance is used for request and removal, so removeLocationUpdates finds
     * the registration made in startLocationClient.
     */
    private final LocationCallback mCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult result) {
            Location location = result.getLastLocation();
            if (location != null) {
                AppUtil.setLocation(location);
                mReceiver.onReceiveUserLocation(location);
            }
        }
    };

    public LocationUtil(ILocationReceiver receiver) {
        mReceiver = receiver;
        // The application context is kept rather than the receiver's own, so this object does not
        // hold on to an activity.
        mContext = receiver.getContext() != null ? receiver.getContext().getApplicationContext() : AppUtil.getAppContext();
    }

    public static boolean checkPlayServices(Context context) {
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean checkLocationPermission(Context context) {
        // Either fine or coarse permission is enough here.
        return context != null && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean shouldShowPermissionRationale(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Whether a location provider is on; askProvider is kept for the callers' dialogs. */
    public boolean isLocationServicesOn(boolean askProvider) {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS and network providers are checked; either one being on counts as on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    @SuppressWarnings("MissingPermission")
    public void startLocationClient() {
        // Both failures are reported the same way, through onConnectionFailed, and no client is
        // created.
        if (!checkPlayServices(mContext) || !checkLocationPermission(mContext)) {
            mReceiver.onConnectionFailed();
            return;
        }
        mClient = LocationServices.getFusedLocationProviderClient(mContext);
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, INTERVAL_MILLIS).build();
        // A failure to register the request is reported through the same onConnectionFailed.
        mClient.requestLocationUpdates(request, mCallback, Looper.getMainLooper())
                .addOnFailureListener(e -> mReceiver.onConnectionFailed());
    }

    public void stopLocationClient() {
        if (mClient != null) {
            mClient.removeLocationUpdates(mCallback);
            // Nulling the client makes a second stop a no-op, so onConnectionSuspended fires once
            // per start that got past the checks.
            mClient = null;
            mReceiver.onConnectionSuspended();
        }
    }
}
