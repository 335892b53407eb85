package com.obridex.idosdk.network.debugpin

import android.content.Context
import com.obridex.idosdk.IdoSDKModule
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
 * Implementation of [TSDataSyncServer] that handles communication with the debug pin server.
 * This class is responsible for making the actual HTTP request to create a debug token.
 */
class GetDebugPinServerProvider(
    val context: Context,
    val serverUrl: String,
    val appId: String
) :
    TSDataSyncServer<DebugPinPayload, GetDebugPinServerProvider.StringResultCallback> {
    override fun sendDataToServer(
        dataList: List<DebugPinPayload>,
        callback: StringResultCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        TODO("Not yet implemented")
    }

    override fun sendDataToServer(
        payload: DebugPinPayload,
        callback: StringResultCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Retrofit service for the debug token endpoint.
     */
    interface DebugPinApiService {

        /**
         * Posts the payload to the debug token endpoint.
         *
         * @param clientId The tenant ID
         * @param appId The application ID
         * @param did Value of the `did` query parameter
         * @param sid Value of the `sid` query parameter
         * @param payload The request payload
         * @return A [TSCall] that will deliver the server response
         */
        @Headers("content-type: application/json; charset=UTF-8")
        @POST("api/v2/auth/create_debug_token")
        fun sendAssert(
            @Query("clientId") clientId: String,
            @Query("aid") appId: String,
            @Query("did") did: String,
            @Query("sid") sid: String,
            @Body payload: DebugPinPayload
        ): TSCall<ResponseBody>
    }

    /**
     * Sends the payload to the server.
     *
     * @param payload The data to send to the server
     * @param callback The callback to receive the server response
     * @param moduleInfo Information about the module making the request
     */
    fun sendDataToServer(
        payload: DebugPinPayload,
        callback: StringResultCallback?,
        moduleInfo: ITSModuleInfo,
        did: String,
        sid: String,
        cryptoSession: CryptoSession?
    ) {
        // Only exceptions raised while building the service, logging or enqueueing are caught here
        // and reported as onFailure with the throwable's text; the callback bodies run outside
        // this try.
        try {
            val assertService = TSNetworkManager.create(
                context,
                moduleInfo,
                serverUrl,
                null,
                DebugPinApiService::class.java,
                false,
                null,
                false,
                null,
                cryptoSession
            )

            TSLog.d(context, moduleInfo, "payload: " + payload)

            // clientId always comes from the module's tenant ID, while did and sid are supplied by
            // the caller as query parameters.
            val apiCall = assertService?.sendAssert(
                clientId = moduleInfo.tenantID(),
                appId = appId,
                did = did,
                sid = sid,
                payload = payload
            )

            // The callback is optional; every call uses a safe call, so with a null callback the
            // outcome is only logged, or dropped entirely.
            apiCall?.enqueue(object : TSCallback<ResponseBody> {
                override fun success(response: TSNetworkResponse<out ResponseBody>) {
                    // The success callback can still carry non-Success variants, so each one is
                    // routed to onFailure instead of onSuccess.
                    if (response is TSNetworkResponse.Success<out ResponseBody>) {
                        // A missing body yields null, which is still passed to onSuccess as a null
                        // result.
                        val body = response.body?.string()
                        TSLog.d(context, IdoSDKModule, "Server response: " + body)
                        callback?.onSuccess(body)
                    } else if (response is TSNetworkResponse.ApiError) {
                        callback?.onFailure(response.body.string())
                    } else if (response is TSNetworkResponse.UnknownError) {
                        // Unlike the error path, a null error message here is passed on as null,
                        // with no toString fallback.
                        callback?.onFailure(response.error?.message)
                    } else {
                        callback?.onFailure(response.toString())
                    }
                }

                // The full response object is logged before it is mapped to a failure message.
                override fun error(response: TSNetworkResponse<*>) {
                    TSLog.e(context, moduleInfo, "Server response: " + response)
                    if (response is TSNetworkResponse.ApiError) {
                        callback?.onFailure(response.body.string())
                    } else if (response is TSNetworkResponse.TSNetworkError) {
                        callback?.onFailure(response.error.message)
                    } else if (response is TSNetworkResponse.UnknownError) {
                        callback?.onFailure(
                            response.error?.message ?: response.toString()
                        )
                    } else if (response is TSNetworkResponse.TSExternalNetworkError) {
                        // This variant's error is passed through unchanged as the failure text.
                        callback?.onFailure(response.error)
                    } else {
                        callback?.onFailure(response.toString())
                    }
                }
            }) ?: run {
                // Reached when the service could not be created, since apiCall is then null and
                // nothing is enqueued.
                callback?.onFailure("Couldn't create debug pin API service")
            }
        } catch (e: Throwable) {
            callback?.onFailure(e.toString())
        }
    }

    /**
     * Interface for handling string result callbacks from the server.
     */
    interface StringResultCallback {
        /**
         * Called when the server operation succeeds.
         *
         * @param result The string result from the server
         */
        fun onSuccess(result: String?)

        /**
         * Called when the server operation fails.
         *
         * @param error The error message
         */
        fun onFailure(error: String?)
    }
}
