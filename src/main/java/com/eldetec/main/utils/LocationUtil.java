package com.eldetec.main.utils;

// GENERATED-SHELL
public class LocationUtil {

    public LocationUtil() {
    }

    public LocationUtil(android.app.Activity arg0) {
    }

    public LocationUtil(java.lang.Object arg0) {
    }

    public LocationUtil(androidx.fragment.app.Fragment arg0) {
    }

    public static boolean checkLocationPermission(android.app.Activity arg0) {
        return false;
    }

    public static boolean checkLocationPermission(android.content.Context arg0) {
        return false;
    }

    public static boolean checkPlayServices(android.app.Activity arg0) {
        return false;
    }

    public static boolean checkPlayServices(android.content.Context arg0) {
        return false;
    }

    public boolean isLocationServicesOn(boolean arg0) {
        return false;
    }

    public static boolean shouldShowPermissionRationale(android.app.Activity arg0) {
        return false;
    }

    public void startLocationClient() {
    }

    public void stopLocationClient() {
    }
}
