package com.eldetec.main;

import com.eldetec.avis.AvisApp;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.ForegroundUtil;

import java.lang.reflect.Field;

/**
 * The application of the core's tests: AvisApp, with the start-up the core needs (the app instance,
 * the foreground tracker, the encrypted preferences, analytics). Robolectric makes a new application
 * for every test while the core's singletons are static, so they are reset here first; the rest of
 * AvisApp's start-up (push, ad and replay SDKs) is left out.
 */
public class CoreTestApp extends AvisApp {

    @Override
    public void onCreate() {
        setStatic(AvisApp.class, "avisAppInstance", this);
        setStatic(PreferenceManager.class, "preferences", null);
        setStatic(GATracker.class, "gaTrackerInstance", null);
        registerActivityLifecycleCallbacks(new ForegroundUtil());
        PreferenceManager.getInstance();
        GATracker.initialize(this);
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
