package com.eldetec.main.utils;

// GENERATED-SHELL
public class FingerPrintUtils {

    public static boolean isFingerPrintRegistered(android.app.Activity arg0) {
        return false;
    }

    public static boolean isFingerPrintSupported(android.app.Activity arg0) {
        return false;
    }
}
