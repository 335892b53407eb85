package com.eldetec.main.views.models;

/** Data the screens keep and hand on. */
public class ProfileData {

    private static ProfileData sInstance;

    public static synchronized ProfileData getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileData();
        }
        return sInstance;
    }

    public void reset() {
    }
}
