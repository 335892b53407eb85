/*
 * Describes the sending app and platform, serialized into a request header.
 */
package com.ts.coresdk.logger.network

data class ServerLogsMetaData(
    val appId: String,
    val userID: String,
    val osVersion: Int,
    val sdkVersion: String,
    val coreVersion: String,
    val clientPlatform: String
)
