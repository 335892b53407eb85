/*
 * Builds Retrofit service proxies on OkHttp clients configured from a RetroFitDispatcherKey, and
 * keeps one Retrofit per key in this process-wide singleton. Both public entry points turn their
 * arguments into a key, call createOrGetRetrofit, then create the service interface; any exception
 * is logged and turned into null. The two maps share the same keys and are written together after
 * every build: one holds the Retrofit, the other the identity hash of the crypto session it was
 * built with. A cached Retrofit is returned only when a non-null session has the same identity
 * hash as before.
 */
package com.ts.coresdk.network.remote.controller

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.RetrofitDispatcherConfig
import com.ts.coresdk.RetrofitDispatcherFullConfig
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.session.CryptoSession
import com.ts.coresdk.network.interceptors.EncryptionInterceptor
import com.ts.coresdk.network.interceptors.GzipHeaderInterceptor
import com.ts.coresdk.network.interceptors.RetryInterceptor
import com.ts.coresdk.network.interceptors.ServerLogger
import com.ts.coresdk.network.remote.TSCallAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    private val retrofitCache = mutableMapOf<RetroFitDispatcherKey, Retrofit>()
    /**
     * Stores System.identityHashCode of the session, or null, so reuse is decided by object
     * identity rather than by equals.
     */
    private val cryptoSessionHashByKey = mutableMapOf<RetroFitDispatcherKey, Int?>()

    private fun createOrGetRetrofit(
        context: Context,
        moduleInfo: ITSModuleInfo,
        baseUrl: String,
        key: RetroFitDispatcherKey,
        cryptoSession: CryptoSession? = null
    ): Retrofit {
        Log.d("TSNetworkController", "CreateOrGetRetrofit cryptoSession is ${if (cryptoSession != null) "not null" else "null"}")

        // A cached instance is reused only when it was built for the same crypto session.
        val currentHash = cryptoSession?.let { System.identityHashCode(it) }
        retrofitCache[key]?.let {
            // A null session never matches here, so every call without a session builds a new
            // Retrofit and replaces the cached entry for that key.
            if (cryptoSessionHashByKey[key] == currentHash && cryptoSession != null) {
                TSLog.d(context, moduleInfo, "Reusing Retrofit with same cryptoSession.")
                return it
            }
        }

        // OkHttp runs application interceptors in the order added, so this logger sees each
        // request before the header, retry and encryption interceptors change it.
        val loggingInterceptor = HttpLoggingInterceptor(ServerLogger(context, moduleInfo)).apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        // A null timeout becomes 35 seconds for both read and write, e.g. createService always
        // passes null, so its clients use 35 seconds.
        val timeout = key.connectionTimeoutInSeconds ?: 35L
        val okHttpBuilder = OkHttpClient.Builder()
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .addInterceptor(loggingInterceptor)
            .addInterceptor(GzipHeaderInterceptor(gzipEnabled = key.gzipEnabled, additionalHeaders = key.additionalHeaders))
            .addInterceptor(RetryInterceptor(context = context, moduleInfo = moduleInfo, maxRetriesArg = key.retryCount))
            .addInterceptor(EncryptionInterceptor(context, moduleInfo, cryptoSession))

        // Only the per-host limit changes, e.g. 4 allows four concurrent requests to one host;
        // without a value OkHttp's default dispatcher is kept.
        key?.maxParallelRequest?.let {
            val dispatcher = Dispatcher().apply { maxRequestsPerHost = it }
            okHttpBuilder.dispatcher(dispatcher)
        }

        val client = okHttpBuilder.build()
        // Lenient parsing accepts loosely formed JSON, and HTML escaping is off, so characters
        // such as < stay literal in serialized bodies.
        val gson: Gson = GsonBuilder().disableHtmlEscaping().setLenient().create()

        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(TSCallAdapterFactory(context, key.forbiddenUrls, moduleInfo))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()

        retrofitCache[key] = retrofit
        cryptoSessionHashByKey[key] = currentHash
        return retrofit
    }

    /**
     * Never passes a crypto session, so the result always comes from a fresh build; a null config
     * falls back to RetrofitDispatcherFullConfig defaults.
     */
    fun <T> createServiceFromFullConfig(
        context: Context,
        moduleInfo: ITSModuleInfo,
        config: RetrofitDispatcherFullConfig?,
        baseUrl: String,
        serviceClass: Class<T>
    ): T? = runCatching {
        val fullConfig = config ?: RetrofitDispatcherFullConfig()
        val key = RetroFitDispatcherKey(
            baseUrl = baseUrl,
            forbiddenUrls = fullConfig.forbiddenUrls,
            gzipEnabled = fullConfig.gzipEnabled,
            additionalHeaders = fullConfig.additionalHeaders,
            maxParallelRequest = fullConfig.maxParallelRequest,
            retryCount = fullConfig.retryCount,
            connectionTimeoutInSeconds = fullConfig.connectionTimeoutInSeconds,
            name = fullConfig.name
        )
        val retrofit = createOrGetRetrofit(
            context = context,
            moduleInfo = moduleInfo,
            baseUrl = baseUrl,
            key = key,
            cryptoSession = null
        )
        retrofit.create(serviceClass)
    }.onFailure {
        TSLog.e(
            context,
            moduleInfo,
            "caught an error in TSNetworkController.createII ",
            it
        )
    }.getOrNull()

    /**
     * Maps retryOnFailure to a retry count of 2, or null when false, and takes only the
     * parallel-request limit and name from config.
     */
    fun <T> createService(
        context: Context,
        moduleInfo: ITSModuleInfo,
        baseUrl: String,
        forbiddenUrls: List<String>?,
        serviceClass: Class<T>,
        gzipEnabled: Boolean? = null,
        additionalHeaders: Map<String, String>? = null,
        retryOnFailure: Boolean = false,
        config: RetrofitDispatcherConfig? = null,
        session: CryptoSession? = null
    ): T? = runCatching {
        val key = RetroFitDispatcherKey(
            baseUrl = baseUrl,
            forbiddenUrls = forbiddenUrls,
            gzipEnabled = gzipEnabled,
            additionalHeaders = additionalHeaders,
            maxParallelRequest = config?.maxParallelRequest,
            retryCount = if (retryOnFailure) 2 else null,
            connectionTimeoutInSeconds = null,
            name = config?.name
        )
        val retrofit = createOrGetRetrofit(
            context = context,
            moduleInfo = moduleInfo,
            baseUrl = baseUrl,
            key = key,
            cryptoSession = session
        )
        retrofit.create(serviceClass)
    }.onFailure {
        TSLog.e(
            context,
            moduleInfo,
            "caught an error in TSNetworkController.create ",
            it
        )
    }.getOrNull()
}
