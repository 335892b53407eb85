/*
 * Sends a start-journey payload to the server's anonymous invoke endpoint and reports the outcome
 * through a CryptoSessionCallback. Callers enter through sendDataToServer. With the crypto-session
 * flag set, the base provider's startCryptoSession receives the payload and its headers; otherwise
 * internalSendDataToServer posts the payload at once. internalSendDataToServer builds the API
 * service through TSNetworkManager and enqueues the call. It turns success, API errors, network
 * errors and thrown exceptions into onResult calls whose first argument is a body string, an HTTP
 * code or null.
 */
package com.obridex.idosdk.network.startjourney

import android.content.Context

import crypto.CryptoSessionProvider
import crypto.CryptoSessionProvider.CryptoSessionCallback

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
 * The first four constructor values also go to the base CryptoSessionProvider, while locale is
 * used only as a query parameter on the request.
 */
class StartJourneyServerProvider(
    override val context: Context,
    override val serverUrl: String,
    override val appId: String,
    override val resourceUri: String? = null,
    val locale: String? = null
) :
    CryptoSessionProvider<StartJourneyPayload>(context, serverUrl, appId, resourceUri),
    TSDataSyncServer<StartJourneyPayload, CryptoSessionCallback> {
    /**
     * Retrofit-style contract: a JSON POST of the payload to api/v2/auth/anonymous_invoke, with
     * the identifiers sent as query parameters and the reply kept as a raw body.
     */
    interface StartJourneyApiService {
        @Headers("content-type: application/json; charset=UTF-8")
        @POST("api/v2/auth/anonymous_invoke")
        fun sendStartJourney(
            @Query("clientId") clientId: String,
            @Query("aid") appId: String,
            @Query("resource") resource: String?,
            @Query("locale") locale: String?,
            @Body data: StartJourneyPayload
        ): TSCall<ResponseBody>
    }

    /**
     * Single-payload entry point that forwards with the crypto-session flag set to false.
     */
    override fun sendDataToServer(
        payload: StartJourneyPayload,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        sendDataToServer(payload, callback, moduleInfo, false)
    }

    override fun sendDataToServer(
        payload: StartJourneyPayload,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo,
        isCryptoSession: Boolean,
        cryptoSession: CryptoSession?
    ) {
        // With the flag set, sending goes through the base class's session setup, using the
        // payload's own headers; the direct path sends with a null session.
        if (isCryptoSession) {
            startCryptoSession(payload, payload.headers, callback, moduleInfo)
        } else {
            internalSendDataToServer(payload, callback, moduleInfo, null)
        }
    }

    override fun sendDataToServer(
        dataList: List<StartJourneyPayload>,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        TODO("Not yet implemented")
    }

    /**
     * Hook that performs the actual request, with or without a crypto session. Results arrive
     * asynchronously through the callback rather than as a return value.
     */
    override fun internalSendDataToServer(
        payload: StartJourneyPayload,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo,
        cryptoSession: CryptoSession?
    ) {
        try {
            val apiService = TSNetworkManager.create<StartJourneyApiService>(
                context, moduleInfo, serverUrl, null, StartJourneyApiService::class.java,
                false, null, false, null, cryptoSession
            )
            // clientId comes from the module's tenant id. Retrofit leaves out query parameters
            // whose value is null, so a missing resource or locale is simply not sent.
            val responseCall =
                apiService?.sendStartJourney(
                    moduleInfo.tenantID(), appId, resourceUri, locale, payload
                ) ?: run {
                    callback?.onResult(null, "Start journey service API error")
                    return
                }

            responseCall.enqueue(object : TSCallback<ResponseBody> {
                override fun success(response: TSNetworkResponse<out ResponseBody>) {
                    // Reading the body can throw, so the exception is caught here; the callback
                    // then gets code 0 and the exception text.
                    try {
                        handleSuccessResponse(response, callback, cryptoSession)
                    } catch (t: Throwable) {
                        TSLog.e(context, moduleInfo, "Failed to handle server response", t)
                        callback?.onResult(0, t.toString())
                    }
                }

                override fun error(response: TSNetworkResponse<*>) {
                    TSLog.e(context, moduleInfo, "Server response: $response")

                    // Without a callback the error is only logged.
                    callback ?: return

                    // API errors pass the HTTP code and body text. Network and external errors
                    // pass a null code. Unknown errors fall back to the response's string form
                    // when they carry no message.
                    when (response) {
                        is TSNetworkResponse.ApiError -> callback.onResult(
                            response.code,
                            response.body.string()
                        )

                        is TSNetworkResponse.TSNetworkError -> callback.onResult(
                            null,
                            response.error.message
                        )

                        is TSNetworkResponse.UnknownError -> {
                            val message = response.error?.message ?: response.toString()
                            callback.onResult(response.code, message)
                        }

                        is TSNetworkResponse.TSExternalNetworkError -> {
                            callback.onResult(null, response.error)
                        }

                        else -> {
                            callback.onResult(null, response.toString())
                        }
                    }
                }
            })

        } catch (t: Throwable) {
            // Exceptions thrown while building or enqueueing the call are reported with a null
            // code.
            TSLog.e(context, moduleInfo, "Failed to send request", t)
            callback?.onResult(null, t.toString())
        }
    }
    /**
     * A success passes the body string, which may be null, and the session. An ApiError here
     * passes its code and body instead.
     */
    private fun handleSuccessResponse(
        response: TSNetworkResponse<out ResponseBody?>, callback: CryptoSessionCallback?, cryptoSession: CryptoSession?
    ) {
        when (response) {
            is TSNetworkResponse.Success -> {
                val jsonBody = response.body?.string()
                // With a session, the session object goes with the body; without one, null is
                // passed in its place.
                cryptoSession?.let {
                    callback?.onResult(jsonBody, it)
                } ?: callback?.onResult(jsonBody, null)
            }
            is TSNetworkResponse.ApiError -> {
                callback?.onResult(response.code, response.body.string())
            }

            else -> {
                callback?.onResult(null, response.toString())
            }
        }
    }
}
