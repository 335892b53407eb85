package com.obridex.identityverification.logic.imagedetction.imp.networking.manager

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSNetworkManager

/**
 * Builds the verification services on the core network manager. Endpoints named in
 * endPointNamesIgnoreDomainConfigValidation are blocked by the core; retryable lets the core retry
 * a failed call.
 */
internal object TSIDVNetworkManager {
    fun <T : Any> create(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        baseUrl: String,
        endPointNamesIgnoreDomainConfigValidation: List<String>?,
        interfaceClass: Class<T>,
        retryable: Boolean = false
    ): T? = TSNetworkManager.create(
        context = context,
        moduleInfoCoreImp = tsModuleInfo,
        baseUrl = baseUrl,
        forbiddenUrls = endPointNamesIgnoreDomainConfigValidation,
        service = interfaceClass,
        retryable = retryable
    )
}
