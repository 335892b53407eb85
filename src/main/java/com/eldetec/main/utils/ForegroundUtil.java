package com.eldetec.main.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by the Application: counts the started activities, so that the services know whether
 * the app is in the foreground (responses that arrive in the background are parked by BaseService).
 * The two flags tell the next screen to ask for the calendar and location permissions.
 */
public class ForegroundUtil implements Application.ActivityLifecycleCallbacks {

    public static boolean askCalendarPermission;
    public static boolean askLocationPermission;
    private static int startedActivities;

    public static boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppUtil.setCurrentClassName(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
