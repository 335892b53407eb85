/*
 * Adds a fixed set of JSON content headers and device, app and tag identification headers, read
 * from the module's app configuration, to each request passing through this OkHttp interceptor,
 * then hands the rebuilt request on down the chain.
 */
package com.raltetia.roktsdk.internal.di.singleton

import android.os.Build
import com.raltetia.roktsdk.internal.util.Logger
import com.raltetia.roktsdk.internal.util.Utils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class RequestHeaderInterceptor(
    private val logger: Logger,
    private val module: AppModule,
) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        logger.log("NETWORK", "LAUNCHING REQUEST")
        val request = chain.request()
        // newBuilder starts from the original request, and addHeader appends rather than replaces,
        // so any header the caller already set is kept alongside the one added here.
        val requestBuilder = request.newBuilder()
        requestBuilder
            .addHeader("Accept", "application/json")
            .addHeader("Content-Type", "application/json")
            .addHeader("rokt-sdk-version", "4.9.0")
            .addHeader("rokt-os-type", "Android")
            .addHeader("rokt-os-version", Build.VERSION.RELEASE)
            .addHeader("rokt-device-model", Utils.getDeviceName()?.let { Utils.stripNonAscii(it) } ?: "N/A")
            .addHeader("rokt-package-name", module.appConfig.clientPackageName)
            .addHeader("rokt-package-version", Utils.stripNonAscii(module.appConfig.appVersion))
            .addHeader("rokt-tag-id", module.appConfig.roktTagId)
            .addHeader("rokt-sdk-framework-type", getFrameworkType(module.appConfig.frameworkType))
            .addHeader(
                "rokt-ui-locale",
                module.appConfig.application.resources.configuration.locales
                    .get(0)
                    .toString(),
            )

        // IOExceptions thrown further down the chain propagate to the caller unchanged.
        return chain.proceed(requestBuilder.build())
    }
}
