package com.eldetec.main.network;

import com.google.android.gms.common.api.ApiException;

/** Receives the captcha token of EnterpriseToken.getEnterpriseToken. */
public interface IEnterpriseTokenListener {
    void onEnterpriseTokenSuccess(String token);

    void onEnterpriseTokenFailure(ApiException exception);
}
