package com.eldetec.main.network;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Captcha tokens for the protected calls. No captcha client is part of this build, so a token
 * request fails with API_NOT_CONNECTED; the services then send the call without the captcha
 * headers, as they do for any token failure.
 */
public final class EnterpriseToken {

    private EnterpriseToken() {
    }

    public static void initializeReCaptcha() {
    }

    public static void getEnterpriseToken(String action, String trackServiceName, IEnterpriseTokenListener listener) {
        listener.onEnterpriseTokenFailure(new ApiException(new Status(CommonStatusCodes.API_NOT_CONNECTED, "No captcha client")));
    }
}
