package com.eldetec.main.views.models;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Data the screens keep and hand on. */
public class ProfileData {

    private static ProfileData sInstance;

    public static synchronized ProfileData getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileData();
        }
        return sInstance;
    }

    /** Back to a new instance's values (the shared instance stays the same object). */
    public void reset() {
        Object fresh = new ProfileData();
        for (Field field : getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(this, field.get(fresh));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
