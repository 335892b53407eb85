package com.eldetec.main.utils;

import android.app.Activity;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.eldetec.main.views.interfaces.IFingerprintListener;

/** Runs one fingerprint scan and tells the listener its outcome; stopAuth cancels it. */
public class FingerprintHandler extends FingerprintManagerCompat.AuthenticationCallback {

    private final Activity mActivity;
    private final IFingerprintListener mListener;
    private CancellationSignal mCancellationSignal;

    public FingerprintHandler(Activity activity, IFingerprintListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void startFingerprintScanning() {
        mCancellationSignal = new CancellationSignal();
        FingerprintManagerCompat.from(mActivity).authenticate(null, 0, mCancellationSignal, this, null);
    }

    public void stopAuth() {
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
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        mListener.onFingerprintSuccess(result);
    }
}
