/*
 * Sends an assert request to a server through the TS network manager and reports the outcome
 * through ResultCallback. The overload taking did and sid builds an AssertApiService for serverUrl
 * and enqueues sendAssert with the tenant ID and appId. It hands the reply to
 * AssertResponseCallback, which maps each TSNetworkResponse variant to onSuccess or onFailure. Any
 * failure before the request is enqueued goes to the same callback.
 */
package com.obridex.idosdk.network.assertt

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.JsonStringConvertor
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import com.ts.coresdk.controllers.TSDataSyncServer
import com.ts.coresdk.crypto.session.CryptoSession
import java.io.IOException
import okhttp3.ResponseBody
import crypto.CryptoSessionProvider
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

internal class AssertServerProvider(
    override val context: Context,
    override val serverUrl: String,
    override val appId: String
) : CryptoSessionProvider<AssertPayload>(context, serverUrl, appId, null),
    TSDataSyncServer<AssertPayload, AssertServerProvider.ResultCallback> {

    /**
     * Retrofit-style interface. clientId, aid, did and sid travel in the query string, and the
     * payload is sent as the JSON body.
     */
    interface AssertApiService {
        @Headers("content-type: application/json; charset=UTF-8")
        @POST("api/v2/auth/assert")
        fun sendAssert(
            @Query("clientId") clientId: String,
            @Query("aid") aid: String,
            @Query("did") did: String,
            @Query("sid") sid: String,
            @Body data: AssertPayload
        ): TSCall<ResponseBody>
    }

    /**
     * Outcome listener. The onFailure code is null when no HTTP status is available, such as for
     * network errors.
     */
    interface ResultCallback {
        fun onFailure(code: Int?, msg: String?)
        fun onSuccess(msg: String?)
    }

    /**
     * Turns TSNetworkResponse variants into ResultCallback calls and logs errors with the
     * provider's context. A null callback means results go unreported.
     */
    class AssertResponseCallback internal constructor(
        private val callback: ResultCallback?,
        private val provider: AssertServerProvider,
        private val moduleInfo: ITSModuleInfo
    ) : TSCallback<ResponseBody> {
        override fun error(response: TSNetworkResponse<*>) {
            TSLog.e(
                provider.context,
                moduleInfo,
                "Server response: $response"
            )
            // With no callback, the error is still logged above, but nothing else happens.
            callback ?: return
            when (response) {
                is TSNetworkResponse.ApiError -> {
                    // ApiError carries an HTTP code and a body; the body text is read here and
                    // passed on as the message.
                    callback.onFailure(response.code, response.body.string())
                }
                is TSNetworkResponse.TSNetworkError -> {
                    callback.onFailure(null, response.error.message)
                }
                is TSNetworkResponse.UnknownError -> {
                    // Falls back to the response's string form when there is no throwable message.
                    callback.onFailure(
                        response.code,
                        response.error?.message ?: response.toString()
                    )
                }
                is TSNetworkResponse.TSExternalNetworkError -> {
                    callback.onFailure(null, response.error)
                }
                else -> {
                    callback.onFailure(null, response.toString())
                }
            }
        }

        @Throws(IOException::class)
        override fun success(response: TSNetworkResponse<out ResponseBody>) {
            // Even a success delivery may hold ApiError or UnknownError, so both are routed to
            // onFailure. Only Success reaches onSuccess, carrying the body text, or null when
            // there is no body.
            when (response) {
                is TSNetworkResponse.Success -> {
                    val body = response.body?.string()
                    callback?.onSuccess(body)
                }
                is TSNetworkResponse.ApiError -> {
                    callback ?: return
                    callback.onFailure(response.code, response.body.string())
                }
                is TSNetworkResponse.UnknownError -> {
                    // Unlike error(), this branch has no toString fallback, so the message passed
                    // on can be null.
                    callback?.onFailure(response.code, response.error?.message)
                    return
                }
                else -> {
                    callback ?: return
                    callback.onFailure(null, response.toString())
                }
            }
        }

    }

    override fun internalSendDataToServer(
        payload: AssertPayload,
        callback: CryptoSessionProvider.CryptoSessionCallback?,
        moduleInfo: ITSModuleInfo,
        cryptoSession: CryptoSession?
    ) {
        TODO("Not yet implemented")
    }

    override fun sendDataToServer(
        payload: AssertPayload,
        callback: ResultCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        TODO("Not yet implemented")
    }

    /**
     * did and sid come from the caller, clientId comes from moduleInfo.tenantID(), and aid comes
     * from appId. The optional crypto session is handed to the network manager.
     */
    fun sendDataToServer(
        payload: AssertPayload,
        callback: ResultCallback?,
        moduleInfo: ITSModuleInfo,
        did: String,
        sid: String,
        cryptoSession: CryptoSession? = null
    ) {
        try {
            // The crypto session is passed through here; every other creation option is left null
            // or false.
            val service: AssertApiService? = TSNetworkManager.create(
                context,
                moduleInfo,
                serverUrl,
                null,
                AssertApiService::class.java,
                false,
                null,
                false,
                null,
                cryptoSession
            )
            // Logs the whole payload as JSON at debug level before sending.
            TSLog.d(context, moduleInfo, "payload: " + JsonStringConvertor.convert(payload))

            var request: TSCall<ResponseBody>?
            if (service != null) {
                request = service.sendAssert(
                    moduleInfo.tenantID(), appId, did, sid, payload
                )
                if (request != null) {
                    // Enqueue runs asynchronously. Returning right after it keeps the fallback
                    // failure below from also being reported.
                    request.enqueue(AssertResponseCallback(callback, this, moduleInfo))
                    return
                }
            }
            // Reached when either the service or the request came back null.
            callback?.onFailure(null, "Couldn't create Assert API service.")
        } catch (t: Throwable) {
            // Any throwable from building the service, converting the payload or enqueuing is
            // logged here and reported as onFailure with a null code.
            TSLog.e(context, moduleInfo, "Failed to send request", t)
            // Handle the exception
            callback?.onFailure(null, t.toString())
        }
    }

    override fun sendDataToServer(
        dataList: List<AssertPayload>,
        callback: ResultCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        TODO("Not yet implemented")
    }

}
