// Stand-in for the PerimeterX (HUMAN) mobile SDK's OkHttp interceptor (served only from the
// vendor's repository). With no bot-defence SDK running there are no headers to add, so the
// request passes on unchanged.
package com.perimeterx.mobile_sdk.main;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class PXInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
