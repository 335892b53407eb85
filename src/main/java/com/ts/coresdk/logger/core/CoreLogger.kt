/*
 * Checks each log call against a process-wide switch and the module's own logger flag. A passing
 * call goes to Logcat at once and is queued for storage on one background thread. Severity is an
 * Int from VERBOSE to ERROR, and any other value is logged as an error. The stored row also
 * records the first stack frame outside the logger and TSLog, which it takes as the caller.
 */
package com.ts.coresdk.logger.core

import android.content.Context
import android.util.Log
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.db.CDatabase
import com.ts.coresdk.logger.db.TSLogEntity
import java.util.concurrent.Executors

/**
 * The core's logger behind TSLog. Nothing is written unless logging was switched on with
 * setLoggingEnabled and the calling module has its logger on. A written line goes to Logcat and
 * into the log store (CDatabase).
 */
object CoreLogger {

    const val VERBOSE = 0
    const val DEBUG = 1
    const val INFO = 2
    const val WARN = 3
    const val ERROR = 4

    /**
     * Volatile so that a change made through setLoggingEnabled is seen at once by threads that are
     * logging. Logging starts switched off.
     */
    @Volatile
    private var loggingEnabled = false

    /**
     * One daemon thread runs the inserts in the order log calls submitted them. Because it is a
     * daemon, it never keeps the process alive.
     */
    private val storeExecutor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "ts-core-logger").apply { isDaemon = true }
    }

    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    fun isLoggingEnabled(): Boolean = loggingEnabled

    fun error(context: Context, info: ITSModuleInfo, message: String, t: Throwable? = null) {
        log(context, info, ERROR, if (t == null) message else "$message: ${Log.getStackTraceString(t)}")
    }

    fun debug(context: Context, info: ITSModuleInfo, message: String) = log(context, info, DEBUG, message)

    fun verbose(context: Context, info: ITSModuleInfo, message: String) = log(context, info, VERBOSE, message)

    fun warn(context: Context, info: ITSModuleInfo, message: String) = log(context, info, WARN, message)

    fun info(context: Context, info: ITSModuleInfo, message: String) = log(context, info, INFO, message)

    private fun log(context: Context, info: ITSModuleInfo, severity: Int, message: String) {
        if (!loggingEnabled) return
        // A module whose flag check throws is treated as disabled, so a failing check does not
        // reach the caller.
        val enabled = try { info.isLoggerEnabled(context) } catch (t: Throwable) { false }
        if (!enabled) return
        val tag = "TS-" + info.subSystemName()
        when (severity) {
            VERBOSE -> Log.v(tag, message)
            DEBUG -> Log.d(tag, message)
            INFO -> Log.i(tag, message)
            WARN -> Log.w(tag, message)
            else -> Log.e(tag, message)
        }
        // Frames of this object and of TSLog are skipped. If no frame remains, the class and
        // method are stored as empty strings.
        val caller = Throwable().stackTrace.firstOrNull {
            it.className != CoreLogger::class.java.name && it.className != "com.ts.coresdk.TSLog"
        }
        val entity = TSLogEntity(severity, message, caller?.className ?: "", caller?.methodName ?: "", info.subSystemName())
        // The queued task keeps the application context, so the caller's Context, such as an
        // Activity, is not held after the call returns.
        val appContext = context.applicationContext ?: context
        storeExecutor.execute {
            try {
                // The lock is CoreLogger itself. A failure to open the database or to insert only
                // logs a warning, and that line is dropped from the store.
                synchronized(this) { CDatabase.getDatabase(appContext).getLogDao().insert(entity) }
            } catch (t: Throwable) {
                Log.w(tag, "log store unavailable: ${t.message}")
            }
        }
    }
}
