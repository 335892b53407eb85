/*
 * Wraps the converted entries as the JSON body of one upload.
 */
package com.ts.coresdk.logger.network

data class ServerLogs(
    val logEntries: List<ServerLogEntry>
)
