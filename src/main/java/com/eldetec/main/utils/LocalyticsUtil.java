package com.eldetec.main.utils;

// GENERATED-SHELL
public class LocalyticsUtil {

    public static void dismissLocaltyicsInApp() {
    }

    public static java.lang.String getLTVInCent(java.lang.String arg0, java.lang.String arg1) {
        return null;
    }

    public static void sendCustomDimTripStatusToLocalytics() {
    }

    public static void sendCustomDimensions(com.eldetec.main.models.responses.Customer arg0) {
    }

    public static void trackCancelResToLocalytics(com.eldetec.main.models.responses.ReservationResponseDetails arg0, com.eldetec.main.models.responses.CommunicationPreferences arg1) {
    }

    public static void trackCreateResToLocalytics(com.eldetec.main.views.models.ReservationData arg0, boolean arg1, boolean arg2, java.lang.String arg3) {
    }
}
