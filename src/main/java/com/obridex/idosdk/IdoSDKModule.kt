package com.obridex.idosdk

import android.content.Context
import com.ts.coresdk.ITSModuleInfo

/**
 * The journey SDK as the core sees it: its log and preference name, its client id (tenant) and
 * its version. The controller sets context and clientId when the SDK is initialized.
 */
object IdoSDKModule : ITSModuleInfo {

    lateinit var context: Context

    var clientId: String = ""

    override fun subSystemName(): String = "ido"

    override fun isLoggerEnabled(context: Context): Boolean = true

    override fun endpointIgnoreList(context: Context): List<String?>? = emptyList()

    override fun tenantID(): String = clientId

    override fun version(): String = "1.0.32.62"
}
