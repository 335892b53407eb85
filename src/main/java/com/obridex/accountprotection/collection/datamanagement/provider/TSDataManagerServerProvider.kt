/*
 * Uploads batches of collected events and reports each batch's outcome. The list overload of
 * sendDataToServer needs a configured risk public key. It builds a TSDataModel, encrypts its JSON
 * on an IO coroutine and, on the main thread, passes the result to sendEvents. sendEvents enqueues
 * a POST through a TSNetworkManager service tuned by createRetrofitDispatcherFullConfig.
 * TSEventsTSCallback then maps the response onto onSuccess or onError, always with the submitted
 * events.
 */
package com.obridex.accountprotection.collection.datamanagement.provider

import android.content.Context
import android.provider.Settings

import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.collection.configuration.providers.models.TSRiskActionEventResponse
import com.obridex.accountprotection.collection.datamanagement.models.TSDataModel
import com.obridex.accountprotection.crypto.EncryptedParams
import com.obridex.accountprotection.crypto.PayloadEncryptor
import com.obridex.accountprotection.errors.AccountProtectionErrors
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.logger.TSModuleInfoRiskIDImp
import com.obridex.accountprotection.userdetails.TSRuntimeParamsManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.RetrofitDispatcherFullConfig
import com.ts.coresdk.TSCall
import com.ts.coresdk.TSCallback
import com.ts.coresdk.TSLog
import com.ts.coresdk.TSNetworkManager
import com.ts.coresdk.TSNetworkResponse
import com.ts.coresdk.TSVersionsUtil
import com.ts.coresdk.controllers.TSDataSyncServer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

/***
 * Service that sends the data manager's data upstream to the server.
 *
 * Implements {@link com.ts.coresdk.controllers.TSDataSyncServer} and its methods.
 */
internal class TSDataManagerServerProvider(
    val context: Context,
    val defaultCallback: ITSDataManagerServerCallback?
) : TSDataSyncServer<JSONObject, TSDataManagerServerProvider.ITSDataManagerServerCallback> {

    /**
     * Receives one batch's outcome together with the events that were submitted; the tokens and
     * user id are null when the response has no body.
     */
    internal interface ITSDataManagerServerCallback {
        fun onSuccess(
            actionToken: String?,
            sessionToken: String?,
            userId: String?,
            events: List<JSONObject>
        )

        fun onError(error: TransmitSecurityAccountProtectionError, events: List<JSONObject>)
    }

    override fun sendDataToServer(
        data: JSONObject,
        callback: ITSDataManagerServerCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        // nop
    }

    /**
     * If TSNetworkManager.create or the service call returns null, nothing is sent and the
     * callback gets an internal error immediately.
     */
    private fun sendEvents(
        dataJson: EncryptedParams,
        events: List<JSONObject>,
        callback: ITSDataManagerServerCallback?
    ) {
        TSLog.d(
            context,
            TSModuleInfoRiskIDImp,
            "max parallel request is ${
                ConfigurationManager.getInstance(context).maxParallelRequests
            }"
        )

        // perform the network request
        TSNetworkManager.create(
            context,
            TSModuleInfoRiskIDImp,
            createRetrofitDispatcherFullConfig(),
            TSRuntimeParamsManager.baseUrl,
            TSDataManagerApiService::class.java
        )?.sendEvents(dataJson)?.enqueue(TSEventsTSCallback(context, events, callback))
            ?: callback?.onError(
                AccountProtectionErrors.internalError(),
                events
            )
    }

    /**
     * A Success response forwards the body's action token, session token and user id; any other
     * response reaching success becomes an internal error.
     */
    private class TSEventsTSCallback(
        private val context: Context,
        private val events: List<JSONObject>,
        private val callback: ITSDataManagerServerCallback?
    ) :
        TSCallback<TSRiskActionEventResponse> {
        override fun success(response: TSNetworkResponse<TSRiskActionEventResponse>) {
            if (response is TSNetworkResponse.Success<*>) {
                TSLog.d(context, TSModuleInfoRiskIDImp, "Server response: $response")
                callback?.onSuccess(
                    (response.body as TSRiskActionEventResponse?)?.actionToken,
                    (response.body as TSRiskActionEventResponse?)?.sessionToken,
                    (response.body as TSRiskActionEventResponse?)?.userId,
                    events
                )
            } else {
                TSLog.e(context, TSModuleInfoRiskIDImp, "Server response: $response")
                callback?.onError(AccountProtectionErrors.internalError(), events)
            }
        }

        /**
         * Only a TSNetworkError is reported as a connection error; every other failure is an
         * internal error.
         */
        override fun error(response: TSNetworkResponse<*>) {
            val error =
                if (response is TSNetworkResponse.TSNetworkError) AccountProtectionErrors.connectionError()
                else AccountProtectionErrors.internalError()
            callback?.onError(error, events)
        }
    }

    /**
     * The timestamp is taken when the batch is built, the device id is the Secure ANDROID_ID and
     * the key identifier comes from configuration; any exception yields null, which the caller
     * reports as an internal error.
     */
    private fun createDataRequest(
        context: Context,
        clientId: String,
        userId: String,
        events: List<JSONObject>
    ): TSDataModel? = runCatching {
        val requestTimeStamp = System.currentTimeMillis()
        val deviceId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val applicationId = context.packageName
        val appVersion = TSVersionsUtil.getAppVersion(context)
        val keyIdentifier = ConfigurationManager.getInstance(context).keyId
        TSDataModel(
            requestTimeStamp,
            clientId,
            deviceId,
            userId,
            events,
            applicationId,
            appVersion,
            "2.1.13",
            keyIdentifier
        )
    }.getOrNull()

    /**
     * The encrypted params go as a JSON POST body to the events path relative to
     * TSRuntimeParamsManager.baseUrl, and the reply is parsed as TSRiskActionEventResponse.
     */
    interface TSDataManagerApiService {
        @Headers("Accept: application/json", "content-type: application/json")
        @POST("events")
        fun sendEvents(@Body dataJson: EncryptedParams): TSCall<TSRiskActionEventResponse>?
    }

    override fun sendDataToServer(
        data: List<JSONObject>,
        callback: ITSDataManagerServerCallback?,
        moduleInfo: ITSModuleInfo
    ) {
        // An explicit callback takes precedence over the default one; both may be null.
        val usedCallback = callback ?: defaultCallback
        ConfigurationManager.getInstance(context).riskPublicKey?.let {
            createDataRequest(
                context,
                TSRuntimeParamsManager.clientID,
                TSRuntimeParamsManager.userID,
                data
            )?.run {
                // Encryption runs off the main thread; sending, or reporting a null encryption
                // result, happens back on Main.
                CoroutineScope(Dispatchers.IO).launch {
                    val params = PayloadEncryptor.getInstance(context)
                        .encryptPayload(this@run.toJson().toString(), it)
                    withContext(Dispatchers.Main) {
                        params?.let { this@TSDataManagerServerProvider.sendEvents(it, data, usedCallback) }
                            ?: usedCallback?.onError(AccountProtectionErrors.internalError(), data)
                    }
                }
            }?.let {
                // launch returns a non-null Job, so once the upload has started the fallback error
                // below is skipped.
                return@sendDataToServer
            }
        }
        // Reached only when no risk public key is configured or the request model could not be
        // built; this error is raised on the caller's thread.
        usedCallback?.onError(AccountProtectionErrors.internalError(), data)
    }

    /**
     * Override the default retrofit configuration parameters of the data manager, in it's server requests.
     */
    private fun createRetrofitDispatcherFullConfig(): RetrofitDispatcherFullConfig? {
        val config = ConfigurationManager.getInstance(context)
        val requestRetryCount = config.requestRetryCount
        // A non-positive limit is treated as unset: 0 becomes null, while 4 becomes the Int 4.
        val maxParallelRequests =
            config.maxParallelRequests?.let { if (it > 0) it.toInt() else null }
        val staticDataInterval = config.staticDataInterval
        val deviceEventIgnoreList = config.deviceEventIgnoreList
        // The elvis chain is true as soon as one setting is non-null and false only when all four
        // are null, which returns null. For example, with only staticDataInterval set, a config is
        // still built with the other fields null.
        return if (requestRetryCount?.run { true }
                ?: maxParallelRequests?.run { true }
                ?: staticDataInterval?.run { true }
                ?: deviceEventIgnoreList?.run { true }
                ?: false
        )
            RetrofitDispatcherFullConfig(
                maxParallelRequests,
                null,
                requestRetryCount,
                staticDataInterval,
                deviceEventIgnoreList,
                true
            )
        else null
    }
}
