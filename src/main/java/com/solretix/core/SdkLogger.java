package com.solretix.core;

import android.util.Log;

/**
 * The 3-D Secure SDK's log, written to android.util.Log.
 */
public final class SdkLogger {
    private static final SdkLogger INSTANCE = new SdkLogger();

    private SdkLogger() {
    }

    public static SdkLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String message, Throwable error) {
        Log.d(tag, message, error);
    }
}
