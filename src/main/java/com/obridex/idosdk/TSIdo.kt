package com.obridex.idosdk

import impl.IdoController
import a.SdkConfig
import android.content.Context
import ido.DebugPinResponseHandler
import android.util.Log
import com.obridex.idosdk.exceptions.TSIdoInitializeException
import com.obridex.idosdk.network.debugpin.DebugPinPayload
import com.ts.coresdk.TSLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * The main object to access the IDO SDK.
 * This is the entry point for the SDK, after being initialized with TSIdo.initializeSDK these
 * APIs can be used to run IDO journeys.
 */
object TSIdo {

    /** An IDO controller instance for running journeys via the IDO service */
    private var idoController: IdoController? = null
    /**
     * Guards initializeInternal so that concurrent initialization calls create at most one
     * controller.
     */
    private val lock = Any()

    /**
     * Requests a debug pin for the current journey. Fails when there is no journey in progress.
     *
     * @param callback The callback which will be called with the debug pin / error of the request
     */
    fun generateDebugPin(callback: TSIdoCallback<String>) {
        // When the SDK isn't initialized, the error is delivered synchronously on the caller's
        // thread. The state error below is instead posted to Main.
        val controller = idoController ?: return callback.idoError(TSIdoSdkError(TSIdoErrorCode.NotInitialized, "TSIdo SDK wasn't initialized."))

        // The journey manager may not be initialized yet
        val lastResponse = try {
            controller.journeyManager.lastResponse
        } catch (exception: UninitializedPropertyAccessException) {
            null
        }
        // A debug pin is only requested mid-journey. No response yet, a Success step or a
        // Rejection step all report Failure.
        if (lastResponse == null || lastResponse.journeyStepId == TSIdoJourneyActionType.Success.type ||
            (controller.journeyManager.lastResponse?.journeyStepId == TSIdoJourneyActionType.Rejection.type)) {
            CoroutineScope(Dispatchers.Main).launch { callback.idoError(
                TSIdoSdkError(
                    TSIdoErrorCode.Failure,
                    "Unable to generate debug pin for current state"
                )
            ) }
            return
        }

        val request = controller.buildJourneyRequestHeaders()

        TSLog.d(controller.context, IdoSDKModule, "Generate debug pin")

        // If the device id or session id is missing, the callback receives a Failure error.
        val deviceId = controller.journeyManager.journeyState?.deviceId
        val sessionId = controller.journeyManager.journeyState?.sessionId
        if (deviceId == null || sessionId == null) {
            CoroutineScope(Dispatchers.Main).launch { callback.idoError(
                TSIdoSdkError(
                    TSIdoErrorCode.Failure,
                    "Unable to generate debug pin for current state"
                )
            ) }
            return
        }
        controller.debugPinServerProvider.sendDataToServer(
            DebugPinPayload(
                data = JSONObject(),
                headers = request
            ),
            callback = DebugPinResponseHandler(controller, callback),
            IdoSDKModule,
            controller.journeyManager.journeyState!!.deviceId!!,
            controller.journeyManager.journeyState!!.sessionId!!,
            controller.cryptoSession
        )
    }

    /**
     * Stores the push token to be used by the SDK.
     *
     * @param token The value of the push token
     * @param type The type of the push token
     */
    @Throws(Exception::class)
    fun setPushToken(token: String, type: TSPushTokenType) {
        // This API has no callback, so an uninitialized SDK is reported by throwing.
        val controller = idoController ?: throw Exception("TSIdo SDK wasn't initialized.")

        TSLog.d(controller.context, IdoSDKModule, "Setting push token")
        // The token is held in a shared holder, and each call replaces the previous token and
        // type.
        SdkConfig.pushConfig = PushConfig(token = token, pushTokenType = type);
    }

    /**
     * This function is responsible for starting a new journey
     *
     * @param journeyId The id of the journey to start
     * @param options Optional parameters which are used during the journey
     * @param callback The callback which will be called with the response / error of the request
     */
    fun startJourney(
        journeyId: String,
        options: TSIdoStartJourneyOptions?,
        callback: TSIdoCallback<TSIdoServiceResponse>
    ) {
        val controller = idoController ?: return callback.idoError(TSIdoSdkError(TSIdoErrorCode.NotInitialized, "TSIdo SDK wasn't initialized."))

        // The catch covers only errors raised while launching the coroutine. Exceptions thrown
        // inside controller.startJourney do not reach it.
        try {
            GlobalScope.launch(Dispatchers.IO) { controller.startJourney(options, journeyId, callback) }
        } catch (throwable: Throwable) {
            CoroutineScope(Dispatchers.Main).launch {
                callback.idoError(TSIdoSdkError(TSIdoErrorCode.Failure, throwable.message.orEmpty()))
            }
        }
    }

    /**
     * Starts a mobile approve journey with the given payload
     *
     * @param payload The mobile approve data
     * @param options Optional parameters which are used during the journey
     * @param callback The callback which will be called with the response / error of the request
     */
    fun startMobileApproveJourney(
        payload: Map<String, String>,
        options: TSIdoStartJourneyOptions?,
        callback: TSIdoCallback<TSIdoServiceResponse>
    ) {
        val controller = idoController ?: return callback.idoError(TSIdoSdkError(TSIdoErrorCode.NotInitialized, "TSIdo SDK wasn't initialized."))

        // Unlike startJourney, failures thrown inside the coroutine reach the callback through
        // this handler. It is invoked from the failing coroutine and is not posted to Main.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            callback.idoError(TSIdoSdkError(TSIdoErrorCode.Failure, throwable.message.orEmpty()))
        }
        GlobalScope.launch(Dispatchers.IO + exceptionHandler) {
            controller.startMobileApprovalJourney(options, payload, callback)
        }
    }

    /**
     * Both string resources are required. All missing names are collected first, so a single
     * TSIdoInitializeException lists every absent one. The risk flag is optional.
     */
    private fun extractInitParams(context: Context): Triple<String, String, Boolean> {
        val missing = mutableListOf<String>()

        val clientID = try {
            // getIdentifier returns 0 for an absent resource, and getString(0) throws. That
            // exception becomes null here and counts as missing.
            context.getString(
                context.resources.getIdentifier(
                    "transmit_security_client_id",
                    "string",
                    context.packageName
                )
                )
            } catch (throwable: Throwable) { null }
        if (clientID.isNullOrEmpty()) missing.add("transmit_security_client_id")

        val serverPath = try {
            context.getString(
                context.resources.getIdentifier(
                    "transmit_security_base_url",
                    "string",
                    context.packageName
                )
                )
            } catch (throwable: Throwable) { null }
        if (serverPath.isNullOrEmpty()) missing.add("transmit_security_base_url")

        if (missing.isNotEmpty()) throw TSIdoInitializeException(missing)

        val riskCollection = try {
            // An absent or unreadable bool resource disables risk data collection.
            context.resources.getBoolean(context.resources.getIdentifier("transmit_security_collect_risk_data", "bool", context.packageName))
        } catch (throwable: Throwable) { false }

        // Non-null is guaranteed here because the missing check above throws on null or empty
        // values.
        return Triple(clientID!!, serverPath!!, riskCollection)
    }

    /**
     * Only the first successful call creates the controller. Later calls with a different client
     * id or options are ignored.
     */
    private fun initializeInternal(context: Context, clientID: String, options: TSIdoInitOptions) {
        synchronized(lock) {
            if (idoController == null) {
                idoController = IdoController().apply { initialize(context, clientID, options) }
                Log.d("TSIdo", "----------------------------------------------------------------------------------------------")
                Log.d("TSIdo", "*********** IDO SDK 1.0.32.62 initialized ***********")
                Log.d("TSIdo", "----------------------------------------------------------------------------------------------")
            }
        }
    }

    /**
     * Reads configuration from app resources and throws TSIdoInitializeException when the client
     * id or base URL is missing.
     */
    fun initializeSDK(context: Context) {
        val (clientID, serverPath, collectRiskData) = extractInitParams(context)

        val options = TSIdoInitOptions(serverPath = serverPath, collectRiskData = collectRiskData)

        // The application context is passed so the long-lived controller never holds an Activity.
        initializeInternal(context.applicationContext,  clientID, options)
    }

    fun initializeSDK(context: Context, clientId: String, options: TSIdoInitOptions) {
        initializeInternal(context.applicationContext, clientId, options)
    }

    /**
     * Enables logging from the IDO SDK
     *
     * @param loggingEnabled True if logs should be enabled
     */
    fun setLoggingEnabled(loggingEnabled: Boolean) {
        TSLog.setLoggingEnabled(loggingEnabled)
    }

    /**
     * Responsible for submitting the input provided by the user to the IDO backend
     *
     * @param clientResponseOptionId The id of client response option from the server instructions
     * @param data The data to submit to the IDO backend
     * @param callback The callback which will be called with the response / error of the request
     */
    fun <DATA_TYPE>submitClientResponse(clientResponseOptionId: String, data: DATA_TYPE, callback: TSIdoCallback<TSIdoServiceResponse>) {
        val controller = idoController ?: return callback.idoError(TSIdoSdkError(TSIdoErrorCode.NotInitialized, "TSIdo SDK wasn't initialized."))

        // Runs on the caller's thread; no dispatcher switch happens here.
        controller.handleClientResponse(clientResponseOptionId, data, callback)
    }
}
