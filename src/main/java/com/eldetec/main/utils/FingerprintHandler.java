/*
 * Wraps the framework fingerprint service: startFingerprintScanning begins a scan with a fresh
 * cancellation signal, the framework calls back into this object, and each callback is forwarded
 * to the listener unchanged except for success; stopAuth cancels the signal of the latest scan.
 */
package com.eldetec.main.utils;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.eldetec.main.views.interfaces.IFingerprintListener;

/**
 * Runs one fingerprint scan on the device's fingerprint service and tells the listener its outcome;
 * stopAuth cancels it.
 */
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private final Activity mActivity;
    private final IFingerprintListener mListener;
    private CancellationSignal mCancellationSignal;

    public FingerprintHandler(Activity activity, IFingerprintListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void startFingerprintScanning() {
        FingerprintManager manager = FingerPrintUtils.manager(mActivity);
        // On a device without a reader nothing starts and the listener hears nothing.
        if (manager != null) {
            mCancellationSignal = new CancellationSignal();
            // No crypto object is passed, so the scan only checks the finger.
            manager.authenticate(null, mCancellationSignal, 0, this, null);
        }
    }

    public void stopAuth() {
        // Guarded so that a second stopAuth, or one before any scan, does nothing.
        if (mCancellationSignal != null && !mCancellationSignal.isCanceled()) {
            mCancellationSignal.cancel();
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        mListener.onFingerprintError(errMsgId, errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        mListener.onFingerprintHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        mListener.onFingerprintFail();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        // The framework result is not passed on; the listener gets a compat result holding no
        // crypto object.
        mListener.onFingerprintSuccess(new FingerprintManagerCompat.AuthenticationResult(null));
    }
}
