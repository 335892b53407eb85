/*
 * Creates a Retrofit service implementation for the given interface class by handing the arguments
 * to RetrofitFactory. Any Throwable thrown while building it is logged through TSLog and turned
 * into a null result, so callers must null-check what they get back. One overload takes a full
 * dispatcher config. The other two take the settings one by one, and only the last of these can
 * pass a CryptoSession.
 */
package com.ts.coresdk

import android.content.Context
import android.util.Log
import com.ts.coresdk.crypto.session.CryptoSession
import com.ts.coresdk.network.remote.controller.RetrofitFactory

object TSNetworkManager {


    fun <T : Any> create(
        context: Context,
        moduleInfoCoreImp: ITSModuleInfo,
        retrofitDispatcherFullConfig: RetrofitDispatcherFullConfig? = null,
        baseUrl: String,
        service: Class<T>
    ): T? {
        // Catching Throwable rather than Exception means even Errors raised during construction
        // become a null return instead of propagating.
        return try {
            Log.d("TSNetworkManager", "Creating network manager 1")
            RetrofitFactory.createServiceFromFullConfig(context, moduleInfoCoreImp, retrofitDispatcherFullConfig, baseUrl, service)
        } catch (e: Throwable) {
            TSLog.e(context, moduleInfoCoreImp, "error in TSNetworkManager.create", e)
            null
        }
    }

    fun <T : Any> create(
        context: Context,
        moduleInfoCoreImp: ITSModuleInfo,
        baseUrl: String,
        forbiddenUrls: List<String>?,
        service: Class<T>,
        gzipEnabled: Boolean = false,
        additionalHeaders: Map<String, String>? = null,
        retryable: Boolean = false,
        retrofitDispatcherConfig: RetrofitDispatcherConfig? = null
    ): T? {
        Log.d("TSNetworkManager", "Creating network manager 2")
        return try {
            // Same as the crypto overload below, except that null is passed in the session
            // position.
            RetrofitFactory.createService(context, moduleInfoCoreImp, baseUrl, forbiddenUrls, service, gzipEnabled, additionalHeaders, retryable, retrofitDispatcherConfig, null)
        } catch (e: Throwable) {
            TSLog.e(context, moduleInfoCoreImp, "error in TSNetworkManager.create", e)
            null
        }
    }


    fun <T : Any> create(
        context: Context,
        moduleInfoCoreImp: ITSModuleInfo,
        baseUrl: String,
        forbiddenUrls: List<String>?,
        service: Class<T>,
        gzipEnabled: Boolean = false,
        additionalHeaders: Map<String, String>? = null,
        retryable: Boolean = false,
        retrofitDispatcherConfig: RetrofitDispatcherConfig? = null,
        cryptoSession: CryptoSession? = null
    ): T? {
        Log.d("TSNetworkManager", "Creating network manager 3")

        return try {
            // Arguments are passed by position in the order createService declares. Swapping two
            // Booleans or two nullable arguments of the same type would still compile but would
            // change the behaviour.
            RetrofitFactory.createService(
                context,
                moduleInfoCoreImp,
                baseUrl,
                forbiddenUrls,
                service,
                gzipEnabled,
                additionalHeaders,
                retryable,
                retrofitDispatcherConfig,
                cryptoSession
            )
        } catch (e: Throwable) {
            // The "create3" message keeps this overload's failures apart in the logs from the
            // other two, which share one message.
            TSLog.e(context, moduleInfoCoreImp, "error in TSNetworkManager.create3", e)
            null
        }
    }


}
