package com.ts.coresdk

import android.content.Context
import com.ts.coresdk.logger.core.CoreLogger

/**
 * A thin facade whose methods each forward unchanged to CoreLogger, so callers depend only on
 * TSLog.
 */
object TSLog {

    @JvmStatic
    fun e(context: Context, logModuleInfo: ITSModuleInfo, message: String, t: Throwable? = null) {
        CoreLogger.error(context, logModuleInfo, message, t)
    }

    @JvmStatic
    fun d(context: Context, logModuleInfo: ITSModuleInfo, message: String) {
        CoreLogger.debug(context, logModuleInfo, message)
    }

    @JvmStatic
    fun v(context: Context, logModuleInfo: ITSModuleInfo, message: String) {
        CoreLogger.verbose(context, logModuleInfo, message)
    }

    @JvmStatic
    fun w(context: Context, logModuleInfo: ITSModuleInfo, message: String) {
        CoreLogger.warn(context, logModuleInfo, message)
    }

    @JvmStatic
    fun i(context: Context, logModuleInfo: ITSModuleInfo, message: String) {
        CoreLogger.info(context, logModuleInfo, message)
    }

    @JvmStatic
    fun setLoggingEnabled(enableLogs: Boolean) {
        CoreLogger.setLoggingEnabled(enableLogs)
    }
}
