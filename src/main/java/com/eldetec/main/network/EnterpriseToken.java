package com.eldetec.main.network;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Captcha tokens for the protected calls, and the captcha service's one-time-code check of a
 * sign-in. No captcha client is part of this build, so every request fails with
 * API_NOT_CONNECTED: the services then send the call without the captcha headers, as they do for
 * any token failure, and the one-time-code screens show their failure.
 */
public final class EnterpriseToken {

    private EnterpriseToken() {
    }

    public static void initializeReCaptcha() {
    }

    /** Sends the one-time code to the e-mail or phone the verifier token stands for. */
    public static void sendVerificationCode(String verifierToken, IEnterpriseTokenListener listener) {
        listener.onEnterpriseTokenFailure(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "No captcha client")));
    }

    /** Checks the one-time code the user typed. */
    public static void verifyOTP(String code, IEnterpriseTokenListener listener) {
        listener.onEnterpriseTokenFailure(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "No captcha client")));
    }

    public static void getEnterpriseToken(String action, String trackServiceName, IEnterpriseTokenListener listener) {
        listener.onEnterpriseTokenFailure(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "No captcha client")));
    }
}
