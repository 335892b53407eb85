package com.eldetec.main.utils;

import android.app.Activity;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/** Whether the device has a fingerprint reader, and whether a finger is enrolled on it. */
public final class FingerPrintUtils {

    private FingerPrintUtils() {
    }

    public static boolean isFingerPrintSupported(Activity activity) {
        return FingerprintManagerCompat.from(activity).isHardwareDetected();
    }

    public static boolean isFingerPrintRegistered(Activity activity) {
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(activity);
        return manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
