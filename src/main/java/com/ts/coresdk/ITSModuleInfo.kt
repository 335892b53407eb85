package com.ts.coresdk

import android.content.Context

/**
 * What a module using the core tells about itself: its name in logs and preferences, whether its
 * logs are on, the endpoints its network log leaves out, its tenant (client id) and its version.
 */
interface ITSModuleInfo {
    fun subSystemName(): String
    fun isLoggerEnabled(context: Context): Boolean
    fun endpointIgnoreList(context: Context): List<String?>?
    fun tenantID(): String
    fun version(): String
}
