/*
 * Uploads batches of stored log entities to the remote log service as one signed POST.
 * sendDataToServer gets the API service from TSNetworkManager and fills the versioned path from
 * the constants and the module's sub-system name. It signs that path with a seconds timestamp and
 * sends JSON metadata as a header, with the converted entries as the body. The single-entity
 * overload passes through the batch path.
 */
package com.ts.coresdk.logger.network

import android.content.Context
import android.os.Build
import android.util.Base64
import com.google.gson.Gson
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import com.ts.coresdk.controllers.TSDataSyncServer
import com.ts.coresdk.logger.db.TSLogEntity
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

class TSLogServerProvider(val context: Context) : TSDataSyncServer<TSLogEntity, Void> {
    /**
     * Metadata, timestamp and signature travel as headers and the entries as the body, while the
     * four path values fill the URL template.
     */
    interface TSLogApiService {
        @POST("/log/v{n}/client/{key-name}/{system}/{sub-system}")
        fun sendLogs(
            @Header("X-TSEC-Metadata") logsMetaData: String,
            @Header("X-TSEC-Timestamp") timestamp: Long,
            @Header("X-TSEC-Signature") signature: String,
            @Body logsRequest: ServerLogs,
            @Path("n") version: Int,
            @Path("key-name") keyName: String,
            @Path("system") system: String,
            @Path("sub-system") subSystem: String
        ): TSCall<Void>
    }


    companion object {
        const val DEFAULT_VERSION = 2
        const val KEY_NAME = "key1"
        const val SYSTEM = "mobile"
        const val SECRET = "YOUR_LOG_SIGNING_SECRET"
        const val ROOT_PATH = "/log/v{n}/client/{key-name}/{system}/{sub-system}"
    }

    // Base64 of the SHA-256 hex digest of path + timestamp + secret; empty on failure
    private fun computeSignature(path: String, secret: String, timestamp: Long): String {
        return try {
            // There are no separators, so path "/log/v2/client/key1/mobile/auth" with timestamp
            // 12345 gives that path, then "12345", then the secret.
            val input = "$path$timestamp$secret"
            // The hex text is what gets Base64 encoded, not the raw digest bytes.
            base64Encode(sha256Hex(input))
        } catch (_: Throwable) {
            ""
        }
    }

    private fun sha256Hex(input: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hashBytes = digest.digest(input.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, so the result is 64 characters.
        return hashBytes.joinToString(separator = "") { "%02x".format(it) }
    }

    private fun base64Encode(input: String): String {
        // NO_WRAP keeps the output on one line, which a header value needs.
        return Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    override fun sendDataToServer(entries: List<TSLogEntity>, patchRequired: Void?, info: ITSModuleInfo) {
        try {
            // If this returns null, no request is made and nothing is logged.
            val logService = TSNetworkManager.create(
                this.context,
                info,
                "https://telemetry.example",
                info.endpointIgnoreList(this.context)?.filterNotNull(),
                TSLogApiService::class.java
            ) as TSLogApiService?

            if (logService != null) {
                // This truncates to whole seconds, so 12345678 ms gives 12345; the same value is
                // both signed and sent in the header.
                val timestampInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                // The sub-system "auth" gives "/log/v2/client/key1/mobile/auth", and this string
                // must equal the path built from the values passed to sendLogs below.
                val finalPath = ROOT_PATH.replace("{n}", DEFAULT_VERSION.toString())
                    .replace("{key-name}", KEY_NAME)
                    .replace("{system}", SYSTEM)
                    .replace("{sub-system}", info.subSystemName())

                val logsMetaData = ServerLogsMetaData(
                    this.context.packageName,
                    info.tenantID(),
                    Build.VERSION.SDK_INT,
                    "1.0.28",
                    info.version(),
                    "android"
                )
                // A serialization failure leaves the metadata header empty instead of stopping the
                // upload.
                val metaDataStr = try { Gson().toJson(logsMetaData) } catch (_: Throwable) { "" }
                val signature = computeSignature(finalPath, SECRET, timestampInSeconds)
                val serverLogs = ServerLogs(ServerLogConverter.toServerLogs(this.context, info, entries))
                // The outcome is only logged, at debug level on success and at error level on
                // failure.
                logService.sendLogs(
                    metaDataStr,
                    timestampInSeconds,
                    signature,
                    serverLogs,
                    DEFAULT_VERSION,
                    KEY_NAME,
                    SYSTEM,
                    info.subSystemName()
                ).enqueue(object :
                    TSCallback<Void> {
                    override fun success(response: TSNetworkResponse<Void>) {
                        TSLog.d(context, info, response.toString())
                    }

                    override fun error(response: TSNetworkResponse<*>) {
                        TSLog.e(context, info, response.toString(), null)
                    }

                })


            }
        } catch (_: Throwable) {
        }
    }

    /**
     * A single entry is sent as a one-element batch, so it is signed and sent the same way as a
     * batch.
     */
    override fun sendDataToServer(entity: TSLogEntity, patchRequired: Void?, info: ITSModuleInfo) {
        sendDataToServer(listOf(entity), patchRequired, info)
    }
}
