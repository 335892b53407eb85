/*
 * Reports the verification module's subsystem name, version, tenant and logging settings to the
 * core SDK. The logger flag and endpoint ignore list are read from the current config on each call
 * rather than cached.
 */
package com.obridex.identityverification.logic

import android.content.Context
import com.obridex.identityverification.api.TSIDVInitializerManager
import com.obridex.identityverification.config.TSIDVConfigManager
import com.ts.coresdk.ITSModuleInfo

/**
 * Holds the IDV module information for the core SDK.
 */
internal object TSVerifyIDModuleInfo: ITSModuleInfo {

    override fun subSystemName(): String {
        return SUB_SYSTEM_NANE
    }

    override fun isLoggerEnabled(context: Context): Boolean {
        return TSIDVConfigManager.getCurrentConfig().isLoggerEnabled
    }

    override fun endpointIgnoreList(context: Context): List<String> {
        return TSIDVConfigManager.getCurrentConfig().endpointIgnoreList
    }

    /**
     * The tenant ID reported to the core SDK is the client ID held by the initializer manager.
     */
    override fun tenantID(): String {
        return TSIDVInitializerManager.clientID
    }

    override fun version(): String {
        return "1.2.5"
    }

    private const val SUB_SYSTEM_NANE = "idv"
}
