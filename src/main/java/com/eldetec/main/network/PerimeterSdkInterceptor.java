package com.eldetec.main.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Notes whether the last request was blocked by the bot-defence layer (HTTP 403 with a
 * PerimeterX block body), so that the presenters skip their error alert
 * (AppUtil.isPerimeterSdkBlockRequest).
 */
public class PerimeterSdkInterceptor implements Interceptor {

    private static volatile boolean lastRequestBlocked;

    public static boolean isLastRequestBlocked() {
        return lastRequestBlocked;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        lastRequestBlocked = response.code() == 403
                && response.peekBody(4096).string().contains("blockScript");
        return response;
    }
}
