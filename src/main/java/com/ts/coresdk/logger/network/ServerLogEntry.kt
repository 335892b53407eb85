/*
 * Holds one log line in the form the server body expects.
 */
package com.ts.coresdk.logger.network

data class ServerLogEntry(
    val severity: Int,
    val text: String,
    val category: String,
    val className: String,
    val methodName: String
)
