/*
 * Sends poll requests for a ticket to the auth poll endpoint and reports the result through
 * PollCallback. The working path is the six-argument sendDataToServer, which adds the device and
 * session ids as query parameters. It creates the API through TSNetworkManager with an optional
 * CryptoSession, logs the payload serialized with Gson, and enqueues the call. Each response
 * variant or thrown error becomes a single onSuccess or onError. The five-argument overload
 * forwards to TSDataSyncServer's default implementation.
 */
package com.obridex.idosdk.network.poll

import android.content.Context
import crypto.CryptoSessionProvider
import com.google.gson.Gson
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import com.ts.coresdk.controllers.TSDataSyncServer
import com.ts.coresdk.crypto.session.CryptoSession
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The sync-server callback type is PollCallback rather than CryptoSessionCallback, and the base
 * provider gets a null resourceUri.
 */
class PollServerProvider(
    override val context: Context,
    override val serverUrl: String,
    override val appId: String
) : CryptoSessionProvider<PollPayload>(context, serverUrl, appId, null),
    TSDataSyncServer<PollPayload, PollServerProvider.PollCallback> {


    override fun internalSendDataToServer(
        data: PollPayload,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo,
        cryptoSession: CryptoSession?
    ) {

    }

    override fun sendDataToServer(
        data: PollPayload,
        callback: PollCallback?,
        moduleInfo: ITSModuleInfo
    ) {
    }

    /**
     * Delegates to the default implementation of TSDataSyncServer
     */
    override fun sendDataToServer(
        data: PollPayload,
        callback: PollCallback?,
        moduleInfo: ITSModuleInfo,
        isCryptoSession: Boolean,
        cryptoSession: CryptoSession?
    ) {
        // The qualified super picks TSDataSyncServer's implementation of this member instead of
        // CryptoSessionProvider's.
        super<TSDataSyncServer>.sendDataToServer(data, callback, moduleInfo, isCryptoSession, cryptoSession)
    }

    /**
     * Sends poll request with crypto session support
     */
    fun sendDataToServer(
        data: PollPayload,
        moduleInfo: ITSModuleInfo,
        did: String,
        sid: String,
        callback: PollCallback?,
        cryptoSession: CryptoSession? = null
    ) {
        // Any Throwable from creating, serializing or enqueuing ends up as onError(null,
        // e.toString()).
        try {
            val api = TSNetworkManager.create(
                context,
                moduleInfo,
                serverUrl,
                null,
                PollApiService::class.java,
                false,
                null,
                false,
                null,
                cryptoSession
            )

            // Gson is used here only for the debug log. A serialization failure becomes null, so
            // the log reads "payload: null" and the request still proceeds.
            val payloadJson: String? = try {
                Gson().toJson(data)
            } catch (e: Throwable) {
                null
            }
            TSLog.d(
                context,
                moduleInfo,
                "payload: $payloadJson"
            )

            // Query values are tenant id as clientId, appId as aid, then did and sid. A null api
            // leaves service null.
            val service: TSCall<ResponseBody>? =
                api?.sendPoll(moduleInfo.tenantID(), appId, did, sid, data)

            service?.enqueue(object : TSCallback<ResponseBody> {
                override fun success(response: TSNetworkResponse<out ResponseBody>) {
                    // Success hands the raw body text to onSuccess, or null for an empty body; no
                    // crypto session is passed back here.
                    if (response is TSNetworkResponse.Success) {
                        val poll: String? = response.body?.string()
                        callback?.onSuccess(poll)
                    } else if (response is TSNetworkResponse.ApiError) {
                        if (callback == null) return
                        callback.onError(response.code, response.body.string())
                    } else if (response is TSNetworkResponse.UnknownError) {
                        if (callback == null) return
                        callback.onError(
                            response.code,
                            response.error?.toString()
                        )
                    } else {
                        if (callback == null) return
                        callback.onError(null, response.toString())
                    }
                }

                override fun error(response: TSNetworkResponse<*>) {
                    // Every failed response is logged in full before it is mapped, unlike in the
                    // success path.
                    TSLog.e(context, moduleInfo, "Server response: $response",)

                    if (response is TSNetworkResponse.ApiError) {
                        if (callback == null) return
                        callback.onError(response.code, response.body.string())
                    } else if (response is TSNetworkResponse.TSNetworkError) {
                        if (callback == null) return
                        callback.onError(null, response.error.message)
                    } else if (response is TSNetworkResponse.UnknownError) {
                        if (callback == null) return
                        // Message choice: response.toString() when error is null, else
                        // error.message, else toString() if that message is null.
                        callback.onError(
                            response.code,
                            if (response.error == null) response.toString() else response.error?.message
                                ?: response.toString()
                        )
                    } else if (response is TSNetworkResponse.TSExternalNetworkError) {
                        if (callback == null) return
                        callback.onError(null, response.error)
                    } else {
                        if (callback == null) return
                        callback.onError(null, response.toString())
                    }
                }
            }) ?: run {
                // Runs when the safe-call chain is null, so a missing api or service still
                // produces one error callback.
                callback?.onError(null, "Couldn't create poll API service")
            }
        } catch (e: Throwable) {
            TSLog.e(context,moduleInfo, "Failed to send request",e,)
            if (callback == null) return
            callback.onError(null, e.toString())
        }
    }

    override fun sendDataToServer(
        dataList: List<PollPayload>,
        callback: PollCallback?,
        moduleInfo: ITSModuleInfo
    ) {
    }

    // region Service APIs
    interface PollApiService {
        /**
         * Fixed JSON content type for the POST to the relative path api/v2/auth/poll.
         */
        @Headers("content-type: application/json; charset=UTF-8")
        @POST("api/v2/auth/poll")
        fun sendPoll(
            @Query("clientId") clientId: String,
            @Query("aid") appId: String,
            @Query("did") did: String,
            @Query("sid") sid: String,
            @Body data: PollPayload
        ): TSCall<ResponseBody>
    }
    //endregion

    // region Service APIs Callback
    interface PollCallback {
        /**
         * Receives the poll response body as text, or null when the body was null.
         */
        fun onSuccess(otp: String?)
        /**
         * code is the HTTP status for ApiError and UnknownError. It is null for network, external,
         * thrown and service-creation failures.
         */
        fun onError(code: Int?, message: String?)
    }
    //endregion

}
