package com.eldetec.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Whether the device has a fingerprint reader, and whether a finger is enrolled on it. The device's
 * own fingerprint service is asked: androidx's FingerprintManagerCompat now reports no reader on any
 * device.
 */
public final class FingerPrintUtils {

    private FingerPrintUtils() {
    }

    /** The device's fingerprint service, or null on a device without a reader. */
    static FingerprintManager manager(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)
                ? context.getSystemService(FingerprintManager.class) : null;
    }

    public static boolean isFingerPrintSupported(Activity activity) {
        FingerprintManager manager = manager(activity);
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean isFingerPrintRegistered(Activity activity) {
        FingerprintManager manager = manager(activity);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
