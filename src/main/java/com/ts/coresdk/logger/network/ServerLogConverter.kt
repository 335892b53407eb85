/*
 * Turns stored log rows into the entries the log server accepts, copying severity, text, class and
 * method and giving every entry the same fixed category.
 */
package com.ts.coresdk.logger.network

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.logger.db.TSLogEntity

object ServerLogConverter {
    /**
     * Input order is kept, and an empty list gives an empty list; the debug line prints the whole
     * input list.
     */
    fun toServerLogs(context: Context, info: ITSModuleInfo, logEntities: List<TSLogEntity>): List<ServerLogEntry> {
        val entries: MutableList<ServerLogEntry> = ArrayList()
        TSLog.d(context,info, "convert db logs to server logs for  $logEntities")
        for(entity in logEntities) {
            entries.add(
                ServerLogEntry(
                    entity.severity,
                    entity.text,
                    "all",
                    entity.className,
                    entity.methodName
                )
            )
        }
        return entries
    }
}
