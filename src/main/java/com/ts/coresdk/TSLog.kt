/*
 * Forwards error, debug, verbose, warn and info messages, plus the logging switch, to CoreLogger,
 * passing context and module info through unchanged; @JvmStatic lets Java callers use them as
 * static methods.
 */
package com.ts.coresdk

import android.content.Context
import com.ts.coresdk.logger.core.CoreLogger

object TSLog {

    /**
     * Only the error level takes a throwable, which defaults to null so a plain message can be
     * logged.
     */
    @JvmStatic
    fun e(context: Context, tsModuleInfo: ITSModuleInfo, message: String, throwable: Throwable? = null) {
        CoreLogger.error(context, tsModuleInfo, message, throwable)
    }

    @JvmStatic
    fun d(context: Context, tsModuleInfo: ITSModuleInfo, message: String) {
        CoreLogger.debug(context, tsModuleInfo, message)
    }

    @JvmStatic
    fun v(context: Context, tsModuleInfo: ITSModuleInfo, message: String) {
        CoreLogger.verbose(context, tsModuleInfo, message)
    }

    @JvmStatic
    fun w(context: Context, tsModuleInfo: ITSModuleInfo, message: String) {
        CoreLogger.warn(context, tsModuleInfo, message)
    }

    @JvmStatic
    fun i(context: Context, tsModuleInfo: ITSModuleInfo, message: String) {
        CoreLogger.info(context, tsModuleInfo, message)
    }

    @JvmStatic
    fun setLoggingEnabled(enableLogs: Boolean) {
        CoreLogger.setLoggingEnabled(enableLogs)
    }
}
