/*
 * Starts a mobile-approve journey by POSTing a StartJourneyPayload as JSON, either directly or by
 * first handing it to the inherited crypto-session flow. The five-argument sendDataToServer
 * chooses the path. internalSendDataToServer builds the API through TSNetworkManager, optionally
 * bound to a CryptoSession, and enqueues the call. It then turns every response variant, and any
 * thrown error, into one onSuccess or onError call on the CryptoSessionCallback. The tenant id,
 * appId, resourceUri and locale are sent as query parameters.
 */
package com.obridex.idosdk.network.mobileapprove

import android.content.Context
import crypto.CryptoSessionProvider
import com.obridex.idosdk.IdoSDKModule
import com.obridex.idosdk.network.startjourney.StartJourneyPayload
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
 * resourceUri goes both to the base provider and into the resource query parameter, while locale
 * is used only as a query parameter. Retrofit leaves out a query parameter whose value is null, so
 * the defaults send neither.
 */
class MobileApproveJourneyServerProvider(
    override val context: Context,
    override val serverUrl: String,
    override val appId: String,
    override val resourceUri: String? = null,
    val locale: String? = null,
) : CryptoSessionProvider<StartJourneyPayload>(context, serverUrl, appId, resourceUri),
    TSDataSyncServer<StartJourneyPayload, CryptoSessionProvider.CryptoSessionCallback> {

    override fun sendDataToServer(
        data: StartJourneyPayload,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        TODO("Not yet implemented")
    }

    override fun sendDataToServer(
        data: StartJourneyPayload,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo,
        isCryptoSession: Boolean,
        cryptoSession: CryptoSession?
    ) {
        // With isCryptoSession the payload and its own headers go to startCryptoSession, and the
        // cryptoSession argument is not used. Otherwise the request is sent at once with a null
        // session.
        if (isCryptoSession) {
            startCryptoSession(data, data.headers, callback, moduleInfo)
        } else {
            // Non-crypto session - send directly without encryption
            internalSendDataToServer(data, callback, moduleInfo, null)
        }
    }

    override fun sendDataToServer(
        dataList: List<StartJourneyPayload>,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        TODO("Not yet implemented")
    }

    override fun internalSendDataToServer(
        data: StartJourneyPayload,
        callback: CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo,
        cryptoSession: CryptoSession?
    ) {
        // Catches any Throwable, including ones raised while creating the API or enqueuing the
        // call, and reports it as onError(null, e.toString()).
        try {
            // The cryptoSession given here is the one that internalSendDataToServer later hands
            // back through onSuccess. It is null on the direct path.
            val api = TSNetworkManager.create(
                context,
                moduleInfo,
                serverUrl,
                null,
                MobileApproveJourneyApiService::class.java,
                false,
                null,
                false,
                null,
                cryptoSession
            )

            // If create returned null, service is null and no request is made.
            val service: TSCall<ResponseBody>? = api?.sendStartMobileApprove(
                moduleInfo.tenantID(),
                appId,
                resourceUri,
                locale,
                data
            )

            service?.enqueue(object : TSCallback<ResponseBody> {
                override fun success(response: TSNetworkResponse<out ResponseBody>) {
                    when (response) {
                        is TSNetworkResponse.Success -> {
                            // A null body gives a null string, which is still delivered through
                            // onSuccess rather than treated as an error.
                            val responseString: String? = response.body?.string()
                            TSLog.d(context, IdoSDKModule, "Server response: $responseString")
                            // The session-aware onSuccess overload returns the same session to the
                            // caller. The plain overload is used when the request went out without
                            // one.
                            if (cryptoSession != null) {
                                callback?.onSuccess(responseString, cryptoSession)
                            } else {
                                callback?.onSuccess(responseString)
                            }
                        }
                        is TSNetworkResponse.ApiError -> {
                            // A null callback only ends this listener method; the response is then
                            // dropped silently.
                            if (callback == null) return
                            callback.onError(response.code, response.body.string())
                        }
                        else -> {
                            if (callback == null) return
                            // Covers any non-Success, non-ApiError variant delivered to success;
                            // it has no status code, so code is null.
                            callback.onError(null, response.toString())
                        }
                    }
                }

                override fun error(response: TSNetworkResponse<*>) {
                    when (response) {
                        is TSNetworkResponse.ApiError -> {
                            if (callback == null) return
                            callback.onError(response.code, response.body.string())
                        }
                        is TSNetworkResponse.TSNetworkError -> {
                            if (callback == null) return
                            callback.onError(null, response.error.message)
                        }
                        is TSNetworkResponse.UnknownError -> {
                            if (callback == null) return
                            // The message is response.toString() when error is null, otherwise
                            // error.message. If that message is null, it also falls back to
                            // toString().
                            callback.onError(
                                response.code,
                                if (response.error == null) response.toString() else response.error?.message
                                    ?: response.toString()
                            )
                        }
                        is TSNetworkResponse.TSExternalNetworkError -> {
                            if (callback == null) return
                            callback.onError(null, response.error)
                        }
                        else -> {
                            if (callback == null) return
                            callback.onError(null, response.toString())
                        }
                    }
                }
            }) ?: run {
                // Runs when the safe-call chain yields null, which happens when api or service is
                // null, so the caller still gets exactly one error.
                callback?.onError(null, "Mobile Approve service API error")
            }

        } catch (e: Throwable) {
            // Every thrown failure is logged under IdoSDKModule before the callback is told.
            TSLog.e(context, IdoSDKModule, "Failed to send request", e)
            if (callback == null) return
            callback.onError(null, e.toString())
        }
    }

    /**
     * Retrofit interface that TSNetworkManager.create instantiates; the POST path is resolved
     * against serverUrl.
     */
    interface MobileApproveJourneyApiService {

        @Headers("content-type: application/json; charset=UTF-8")
        @POST("api/v2/auth/mobile_approve")
        fun sendStartMobileApprove(
            @Query("clientId") clientId: String,
            @Query("aid") appId: String,
            @Query("resource") resource: String?,
            @Query("locale") locale: String?,
            @Body data: StartJourneyPayload
        ): TSCall<ResponseBody>
    }
}
