package com.eldetec.main.views.models;

// GENERATED-SHELL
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
