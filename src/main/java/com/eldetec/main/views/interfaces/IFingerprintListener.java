package com.eldetec.main.views.interfaces;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

/** The outcome of a fingerprint scan started by FingerprintHandler. */
public interface IFingerprintListener {
    void onFingerprintHelp(int helpCode, CharSequence helpString);

    void onFingerprintError(int errorCode, CharSequence errString);

    void onFingerprintSuccess(FingerprintManagerCompat.AuthenticationResult result);

    void onFingerprintFail();
}
