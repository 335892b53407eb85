package com.eldetec.avis;

import java.lang.reflect.Field;

/**
 * AvisApp for the native app's tests, started in full as Android starts it. Robolectric makes a new
 * application for every test in one JVM, while AvisApp sets process-wide instances that accept one
 * initialisation per process (Picasso's, the analytics trackers', the preferences) or hold the
 * signed-in member's profile and the trip being booked, or count the started activities: those are
 * cleared first, as a new process would have them.
 */
public class NativeStartApp extends AvisApp {

    @Override
    public void onCreate() {
        clearStatic(com.squareup.picasso.Picasso.class, "singleton");
        clearStatic(com.eldetec.main.analytics.GATracker.class, "gaTrackerInstance");
        clearStatic(com.eldetec.main.analytics.FireBaseTracker.class, "firebaseTracker");
        clearStatic(com.eldetec.main.analytics.LocalyticsTracker.class, "localyticsTracker");
        clearStatic(com.eldetec.main.analytics.IxlezaSdkTracker.class, "trackerInstance");
        clearStatic(com.eldetec.main.database.PreferenceManager.class, "preferences");
        clearStatic(com.eldetec.main.models.responses.CustomerProfileData.class, "sInstance");
        clearStatic(com.eldetec.main.views.models.ReservationData.class, "sInstance");
        clearStatic(com.eldetec.main.views.models.ProfileData.class, "sInstance");
        org.robolectric.util.ReflectionHelpers.setStaticField(com.eldetec.main.utils.ForegroundUtil.class, "startedActivities", 0);
        super.onCreate();
    }

    private static void clearStatic(Class<?> type, String fieldName) {
        try {
            Field field = type.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
