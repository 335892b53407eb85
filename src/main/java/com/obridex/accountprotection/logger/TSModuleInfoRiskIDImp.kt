/*
 * Supplies the core logger with this module's subsystem name, tenant, version and switches, and
 * reads the last two from ConfigurationManager.
 */
package com.obridex.accountprotection.logger

import android.content.Context
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.ITSModuleInfo

internal object TSModuleInfoRiskIDImp : ITSModuleInfo {

    override fun subSystemName(): String {
        return "riskID"
    }

    override fun isLoggerEnabled(context: Context): Boolean {
        return ConfigurationManager.getInstance(context).isRootDetectionEnabled
    }

    override fun endpointIgnoreList(ctx: Context): List<String?>? {
        // Endpoints in this list are excluded from device event logging, and either the list or
        // its entries may be null.
        return ConfigurationManager.getInstance(ctx).deviceEventIgnoreList
    }

    override fun tenantID(): String {
        // This is empty until clientID is assigned on TSRuntimeParamsManager.
        return TSRuntimeParamsManager.clientID
    }

    override fun version(): String {
        return "2.1.13"
    }
}
