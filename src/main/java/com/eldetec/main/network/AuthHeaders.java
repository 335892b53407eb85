package com.eldetec.main.network;

import android.text.TextUtils;

import com.eldetec.main.utils.AppUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the session back to the server: the session id, auth token and trusted-device id that
 * BaseService stored from the last ResponseInfo, and the cookie of the last response.
 */
public class AuthHeaders implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        builder.header("Accept", "application/json");
        add(builder, "sessionId", AppUtil.getSessionId());
        add(builder, "authTokenId", AppUtil.getAuthTokenId());
        add(builder, "trustedDeviceId", AppUtil.getTrustedDeviceID());
        add(builder, "Cookie", AppUtil.getCookieValue());
        add(builder, "clientLanguageCode", AppUtil.getClientLanguageCode());
        add(builder, "clientCountryCode", AppUtil.getClientLocaleCountryCode());
        return chain.proceed(builder.build());
    }

    private static void add(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
