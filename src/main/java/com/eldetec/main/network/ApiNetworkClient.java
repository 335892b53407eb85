/*
 * Builds a Retrofit implementation of IApiNetworkClient on each call. It uses a fresh OkHttp
 * client with three fixed interceptors, an optional interceptor from the caller, 60-second read
 * and connect timeouts, Gson conversion and main-thread callbacks.
 */
package com.eldetec.main.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.MockUtil;
import com.perimeterx.mobile_sdk.main.PXInterceptor;
import com.quantummetric.instrument.QuantumMetric;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiNetworkClient {
    /**
     * A single static builder is reused by every call, and each getNetworkClient call sets its
     * base URL and client again before building.
     */
    private static Retrofit.Builder retrofit;
    private static PerimeterSdkInterceptor myInterceptor;
    private static PXInterceptor pxInterceptor;

    public static IApiNetworkClient getNetworkClient(Interceptor interceptor) {

        String baseURL = PreferenceManager.getString("baseUrl");

        // The saved base URL is used only when mock mode is on and a value is stored; otherwise
        // the fixed default URL applies.
        baseURL = MockUtil.isMockEnable() && !TextUtils.isEmpty(baseURL) ? baseURL : "https://api1.carhire.example/mobapi/";

        if (retrofit == null) {
            retrofit = new Retrofit.Builder();
        }
        // New interceptor instances are created on each call and replace the previous ones in the
        // static fields.
        myInterceptor = new PerimeterSdkInterceptor();
        pxInterceptor = new PXInterceptor();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(QuantumMetric.getOkHttp3Interceptor());
        httpClient.addInterceptor(myInterceptor);
        httpClient.addInterceptor(pxInterceptor);
        httpClient.readTimeout(60, TimeUnit.SECONDS).connectTimeout(60, TimeUnit.SECONDS);

        // OkHttp runs application interceptors in the order they are added, so the caller's
        // interceptor runs after the three fixed ones.
        if (interceptor != null) {
            httpClient.addInterceptor(interceptor);
        }
        retrofit.baseUrl(baseURL);
        retrofit.addConverterFactory(GsonConverterFactory.create());
        retrofit.client(httpClient.build());
        // Each callback is posted to the main looper, so onResponse and onFailure run on the UI
        // thread.
        retrofit.callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command));
        return retrofit.build().create(IApiNetworkClient.class);
    }
}
