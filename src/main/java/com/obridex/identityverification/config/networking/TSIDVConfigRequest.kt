/*
 * Performs one synchronous GET for the config. A service is built on baseUrl through
 * TSIDVNetworkManager, the call runs with execute on the calling thread, and the parsed
 * TSIDVFetchConfig comes back wrapped in TSNetworkResponse. A null result means either that no
 * service was built or that a throwable was caught and logged.
 */
package com.obridex.identityverification.config.networking

import android.content.Context
import com.obridex.identityverification.config.TSIDVFetchConfig
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.obridex.identityverification.logic.imagedetction.imp.networking.manager.TSIDVNetworkManager
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkResponse
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Fetches the SDK config (enabled flag, texts, consent, branding, icons) for a client and language.
 */
internal object TSIDVConfigRequest {

    /**
     * clientId and language become the client_id and lang query parameters. For example, "abc" and
     * "en" request api/v1/sdk/config?client_id=abc&lang=en relative to baseUrl.
     */
    fun fetchConfig(
        context: Context,
        baseUrl: String,
        clientId: String,
        language: String
    ): TSNetworkResponse<TSIDVFetchConfig>? = try {
        val service = TSIDVNetworkManager.create(
            context = context,
            tsModuleInfo = TSVerifyIDModuleInfo,
            baseUrl = baseUrl,
            endPointNamesIgnoreDomainConfigValidation = TSVerifyIDModuleInfo.endpointIgnoreList(context),
            interfaceClass = TSIDVConfigApiService::class.java
        )
        service?.fetchConfig(clientId, language)?.execute()
    } catch (throwable: Throwable) {
        // The failure is logged under the module and turned into null, so a thrown error and a
        // missing service look the same to the caller.
        TSLog.e(context, TSVerifyIDModuleInfo, throwable.message ?: "", throwable)
        null
    }

    private interface TSIDVConfigApiService {
        @GET("api/v1/sdk/config")
        fun fetchConfig(
            @Query("client_id") clientId: String,
            @Query("lang") language: String
        ): TSCall<TSIDVFetchConfig>
    }
}
