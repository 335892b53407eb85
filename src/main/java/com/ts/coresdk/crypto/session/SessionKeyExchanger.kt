/*
 * Sends a key-exchange payload to the server as a JSON POST and reports the result through a
 * callback with two methods. The single-payload sendDataToServer hands off to startKeyExchange.
 * That method builds a service with TSNetworkManager, fills the query from the module's tenant ID
 * and the constructor values, and queues the call so it runs asynchronously. A missing service,
 * each kind of network response and a thrown exception each lead to onSuccess or onError, and
 * nothing is reported when the callback is null.
 */
package com.ts.coresdk.crypto.session

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import com.ts.coresdk.controllers.TSDataSyncServer
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

class SessionKeyExchanger(
        val context: Context,
        val baseUrl: String,
        val aid: String,
        val resource: String? = null,
        val locale: String? = null
) : TSDataSyncServer<KeyExchangePayload, SessionKeyExchanger.KeyExchangeCallback> {


    /**
     * onSuccess receives the raw response body as a string, which may be null. onError receives an
     * HTTP code only when the response carries one, and null otherwise.
     */
    interface KeyExchangeCallback {
        fun onSuccess(response: String?)
        fun onError(code: Int?, message: String?)
    }

    /**
     * Interface représentant les endpoints de l'API pour l'échange de clés de session.
     */
    interface KeyExchangeApi {
        /**
         * The call returns an untyped ResponseBody, so the caller gets the JSON text and parses it
         * itself.
         */
        @Headers("content-type: application/json; charset=UTF-8")
        @POST("api/v2/auth/key_exchange")
        fun requestKeyExchange(
                @Query("clientId") clientId: String,
                @Query("aid") aid: String,
                @Query("resource") resource: String?,
                @Query("locale") locale: String?,
                @Body payload: KeyExchangePayload
        ): TSCall<ResponseBody>
    }

    /**
     * Implémentation de [TSDataSyncServer] qui ne fait que le démarrage de l'échange.
     */
    override fun sendDataToServer(input: KeyExchangePayload, callback: KeyExchangeCallback?, moduleInfo: ITSModuleInfo) {
        startKeyExchange(input, callback, moduleInfo)
    }


    /**
     * Methode pas encore implementer
     */
    override fun sendDataToServer(datas: List<KeyExchangePayload>, callback: KeyExchangeCallback?, moduleInfo: ITSModuleInfo) {
        return TODO("Not yet implemented")
    }

    /**
     * Délègue à l'implémentation par défaut de [TSDataSyncServer].
     */
    override fun sendDataToServer(input: KeyExchangePayload, callback: KeyExchangeCallback?, moduleInfo: ITSModuleInfo, startServerECDH: Boolean, cryptoSession: CryptoSession?) {
        // The startServerECDH and cryptoSession arguments are handled by the interface's default
        // implementation, not by this class.
        super.sendDataToServer(input, callback, moduleInfo, startServerECDH,cryptoSession)
    }

    /**
     * Démarre l'échange de clés auprès du serveur.
     */
    fun startKeyExchange(input: KeyExchangePayload, callback: KeyExchangeCallback?, moduleInfo: ITSModuleInfo) {
        TSLog.d(context, moduleInfo, "Initiating key exchange.")
        try {
            val factory = TSNetworkManager.create(
                    context,
                    moduleInfo,
                    baseUrl,
                    null,
                    com.ts.coresdk.crypto.session.SessionKeyExchanger.KeyExchangeApi::class.java,
                    false
            )

            // If create returned null, the safe call leaves request null, and the check below
            // catches it.
            val request = factory?.requestKeyExchange(
                    clientId = moduleInfo.tenantID(),
                    aid = aid,
                    resource = resource,
                    locale = locale,
                    payload = input
            )

            // With no service there is nothing to queue, so the error is reported at once and the
            // method returns.
            if (request == null) {
                callback?.onError(null, "Key exchange API service error")
                return
            }

            // The call runs asynchronously, so this method returns before either callback method
            // is invoked.
            request.enqueue(
                object : TSCallback<ResponseBody> {
                    override fun success(response: TSNetworkResponse<ResponseBody>) {
                        // success can still deliver a non-Success variant, so each variant is
                        // handled here too.
                        if (response is TSNetworkResponse.Success) {
                            // OkHttp lets a ResponseBody be read only once, and a null body gives
                            // onSuccess a null string.
                            val json = response.body?.string()
                            TSLog.d(context, moduleInfo, "Start crypto session server response: $json")
                            callback?.onSuccess(json)
                        }
                        else if (response is TSNetworkResponse.ApiError) {
                            callback?.onError(response.code, response.body.string())
                        } else {
                            callback?.onError(null, response.toString())
                        }
                    }
                    override fun error(response: TSNetworkResponse<*>) {
                        TSLog.e(context, moduleInfo, "@@@ Server response: $response")
                        if(response is TSNetworkResponse.ApiError) {
                            callback?.onError(response.code, response.body.string())
                        } else if(response is TSNetworkResponse.TSNetworkError) {
                            callback?.onError(null, response.error.message)
                        } else if(response is TSNetworkResponse.UnknownError) {
                            // When the error has no message, the response's own text is used as
                            // the message instead.
                            callback?.onError(response.code, response.error?.message ?: response.toString())
                        } else if(response is TSNetworkResponse.TSExternalNetworkError) {
                            callback?.onError(null, response.error)
                        } else {
                            callback?.onError(null, response.toString())
                        }
                    }
                }
            )
        } catch (e: Throwable) {
            // Catching Throwable also covers failures while building the service or queuing the
            // call, and these are reported with a null code.
            TSLog.e(context, moduleInfo,"Failed to create KeyExchangeApiService: ${e.message}", e)
            callback?.onError(null, e.toString())
        }
    }
}
