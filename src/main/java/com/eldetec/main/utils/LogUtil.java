/*
 * Thin static wrappers over android.util.Log, one per level, each passing the tag through
 * unchanged; the overloads with a Throwable hand it to Log so its stack trace is logged with the
 * message.
 */
package com.eldetec.main.utils;

import android.util.Log;

/**
 * Logging for the app: all calls go to android.util.Log under the caller's tag.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String message) {
        // String.valueOf turns a null message into the text "null", so a null is logged as that
        // word.
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message, Throwable throwable) {
        Log.d(tag, String.valueOf(message), throwable);
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void wtf(String tag, String message) {
        Log.wtf(tag, String.valueOf(message));
    }

    public static void wtf(String tag, String message, Throwable throwable) {
        Log.wtf(tag, String.valueOf(message), throwable);
    }
}
