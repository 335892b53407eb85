/*
 * Runs an identity journey against the server and hands each step to the app's TSIdoCallback.
 * initialize stores the options, builds one server provider per endpoint and starts collecting
 * device data in the background; it must run before any other method, since they read its lateinit
 * fields. startJourney and startMobileApprovalJourney reset the per-journey state, load the device
 * key and risk payload, and send the first request, whose answer JourneyStartCallback parses into
 * journeyManager. Later answers of the app go through handleClientResponse, which picks an assert,
 * a poll or a device-key load from the current step. Every request's headers are rebuilt by
 * buildJourneyRequestHeaders from flowId, deviceKey, citadelPayload and the journey state, and
 * results reach the app through coroutines on Dispatchers.Main.
 */
package impl

import a.CitadelHeaderMapper
import a.DeviceKeyContinuation
import a.DeviceRegistrationKeyCallback
import a.DeviceRequestHeaderMapper
import a.FlowIdRequestHeaderMapper
import a.HeaderCollector
import a.JourneyResponseErrorSuspend
import a.MobileApproveRequestHeaderMapper
import a.NetworkErrorReport
import a.SdkConfig
import a.StartJourneyErrorReport
import a.UidRequestHeaderMapper
import a.reportInternalError
import android.content.Context
import android.os.Build
import b.DeviceDataFetcher
import com.obridex.idosdk.DeviceKey
import com.obridex.idosdk.DeviceValidateInput
import com.obridex.idosdk.DeviceValidationData
import com.obridex.idosdk.IdoJourneyProcessor
import com.obridex.idosdk.IdoSDKModule
import com.obridex.idosdk.TSIdoCallback
import com.obridex.idosdk.TSIdoClientResponseOptionType
import com.obridex.idosdk.TSIdoEncryptionMode
import com.obridex.idosdk.TSIdoErrorCode
import com.obridex.idosdk.TSIdoInitOptions
import com.obridex.idosdk.TSIdoJourneyActionType
import com.obridex.idosdk.TSIdoSdkError
import com.obridex.idosdk.TSIdoServiceResponse
import com.obridex.idosdk.TSIdoStartJourneyOptions
import com.obridex.idosdk.network.assertt.AssertPayload
import com.obridex.idosdk.network.assertt.AssertServerProvider
import com.obridex.idosdk.network.assertt.AssertionData
import com.obridex.idosdk.network.debugpin.GetDebugPinServerProvider
import com.obridex.idosdk.network.mobileapprove.MobileApproveJourneyServerProvider
import com.obridex.idosdk.network.poll.PollData
import com.obridex.idosdk.network.poll.PollPayload
import com.obridex.idosdk.network.poll.PollServerProvider
import com.obridex.idosdk.network.startjourney.CollectionResult
import com.obridex.idosdk.network.startjourney.CollectionResultMetaData
import com.obridex.idosdk.network.startjourney.DeviceHeader
import com.obridex.idosdk.network.startjourney.DeviceIdRequestHeader
import com.obridex.idosdk.network.startjourney.JourneyData
import com.obridex.idosdk.network.startjourney.JourneyRequestHeader
import com.obridex.idosdk.network.startjourney.MobileApproveHeader
import com.obridex.idosdk.network.startjourney.SessionIdRequestHeader
import com.obridex.idosdk.network.startjourney.StartJourneyPayload
import com.obridex.idosdk.network.startjourney.StartJourneyServerProvider
import com.obridex.idosdk.device.model.CitadelPayload
import com.ts.coresdk.TSLog
import com.ts.coresdk.crypto.TSCryptographyManagerImp
import com.ts.coresdk.crypto.api.CryptographyManager
import com.ts.coresdk.crypto.BiometricSignCallback
import com.ts.coresdk.crypto.api.CryptographyBiometricSignResult
import com.ts.coresdk.crypto.logic.TSRegularKeyPair
import com.ts.coresdk.crypto.session.CryptoSession
import crypto.CryptoSessionProvider
import device.initiateDeviceDataFetch
import ido.JourneyResponseCallback
import journey.PayloadPollCallback
import journey.ValidateDeviceCallback
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The journey SDK's controller behind TSIdo: it holds the journey's state (journeyManager), the
 * journey servers and the crypto session, builds the request headers, and turns the servers'
 * answers into results, errors and instructions for the app's callbacks (on the main thread).
 */
class IdoController {

    /**
     * Set by initialize; until then any method that reads it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Replaced by a fresh processor at each journey start, so a new journey never sees the steps
     * or ids of the one before.
     */
    lateinit var journeyManager: IdoJourneyProcessor
    lateinit var debugPinServerProvider: GetDebugPinServerProvider

    /** The crypto session of an encrypted journey; later requests of the journey travel in it. */
    var cryptoSession: CryptoSession? = null

    /**
     * Kept after initialize for poll, which reads its pollingTimeout.
     */
    private lateinit var options: TSIdoInitOptions
    private lateinit var appId: String
    private lateinit var startJourneyServerProvider: StartJourneyServerProvider
    private lateinit var mobileApproveServerProvider: MobileApproveJourneyServerProvider
    private lateinit var assertServerProvider: AssertServerProvider
    private lateinit var pollServerProvider: PollServerProvider
    private lateinit var deviceDataFetcher: DeviceDataFetcher

    /**
     * Taken from the start options of the current journey and sent as a header on each of its
     * requests; null when the options give none.
     */
    private var flowId: String? = null
    /**
     * Result of the last prepareDeviceHeaders; it stays null when loading the key failed, and
     * deviceHeader then yields null.
     */
    private var deviceKey: DeviceKey? = null
    /**
     * Risk data collected by deviceDataFetcher, read at journey start and sent through
     * CitadelHeaderMapper.
     */
    private var citadelPayload: CitadelPayload? = null

    /**
     * Calling it again rebuilds every provider and the journey processor, which drops any journey
     * in progress.
     */
    fun initialize(context: Context, clientId: String, options: TSIdoInitOptions) {
        this.context = context
        this.options = options
        // The client id and server path also go into the global IdoSDKModule and SdkConfig
        // objects, which other code reads.
        IdoSDKModule.context = context
        IdoSDKModule.clientId = clientId
        SdkConfig.clientId = clientId
        SdkConfig.baseUrl = options.serverPath
        // The app's package name serves as the app id for every server provider.
        appId = context.packageName
        journeyManager = IdoJourneyProcessor()
        // Only the two journey-start providers get the resource URI and locale; the assert, poll
        // and debug-pin providers get just the server and app id.
        startJourneyServerProvider = StartJourneyServerProvider(context, options.serverPath, appId, options.resourceUri, options.locale)
        mobileApproveServerProvider = MobileApproveJourneyServerProvider(context, options.serverPath, appId, options.resourceUri, options.locale)
        assertServerProvider = AssertServerProvider(context, options.serverPath, appId)
        pollServerProvider = PollServerProvider(context, options.serverPath, appId)
        debugPinServerProvider = GetDebugPinServerProvider(context, options.serverPath, appId)
        // collectRiskData is passed to the fetcher, which decides what collectPayload later
        // returns.
        deviceDataFetcher = DeviceDataFetcher(context, options.collectRiskData)
        // Device data takes a while to collect: start now, so the first journey finds it ready.
        CoroutineScope(Dispatchers.IO).launch { deviceDataFetcher.initiateDeviceDataFetch() }
        TSLog.d(context, IdoSDKModule, "IDO controller initialized for ${options.serverPath}")
    }

    /** Starts a journey: device key and risk data first, then anonymous_invoke. */
    suspend fun startJourney(options: TSIdoStartJourneyOptions?, journeyId: String, callback: TSIdoCallback<TSIdoServiceResponse>) {
        TSLog.d(context, IdoSDKModule, "Starting journey $journeyId")
        // Both are reset before the request, so an answer from this journey cannot be combined
        // with an earlier journey's state or crypto session.
        journeyManager = IdoJourneyProcessor()
        cryptoSession = null
        flowId = options?.flowId
        // Must finish before the headers are built, because buildJourneyRequestHeaders reads the
        // deviceKey and citadelPayload it sets.
        prepareDeviceHeaders()
        // The request names the journey and carries the app's additionalParams, with an empty
        // collection result.
        val payload = StartJourneyPayload(
            JourneyData(CollectionResult(CollectionResultMetaData()), journeyId, options?.additionalParams),
            buildJourneyRequestHeaders()
        )
        // The first answer goes to JourneyStartCallback, which keeps any crypto session it brings
        // for the later asserts and polls.
        startJourneyServerProvider.sendDataToServer(
            payload, JourneyStartCallback(callback), IdoSDKModule,
            isEncrypted(options), null
        )
    }

    /** Starts the journey of a mobile approve request (the payload of its push message). */
    suspend fun startMobileApprovalJourney(options: TSIdoStartJourneyOptions?, payload: Map<String, String>, callback: TSIdoCallback<TSIdoServiceResponse>) {
        TSLog.d(context, IdoSDKModule, "Starting mobile approve journey")
        journeyManager = IdoJourneyProcessor()
        cryptoSession = null
        flowId = options?.flowId
        prepareDeviceHeaders()
        // Copied to a mutable list so that the mobile approve header can be added after the common
        // headers.
        val headers = buildJourneyRequestHeaders().toMutableList()
        // Map.getValue throws NoSuchElementException when request_id or request_id_signature is
        // missing from the push payload.
        headers.add(
            MobileApproveRequestHeaderMapper(
                MobileApproveHeader(payload.getValue("request_id"), payload.getValue("request_id_signature"))
            )
        )
        // No journey id is given here: the request is built from the headers of the approve
        // request.
        val startPayload = StartJourneyPayload(
            JourneyData(CollectionResult(CollectionResultMetaData()), null, options?.additionalParams),
            headers
        )
        mobileApproveServerProvider.sendDataToServer(
            startPayload, JourneyStartCallback(callback), IdoSDKModule,
            isEncrypted(options), null
        )
    }

    /**
     * Answers the current step. Client input to a device registration or validation step first
     * loads the device key; to a wait-for-ticket step it polls; otherwise it is asserted as given.
     */
    fun <DATA_TYPE> handleClientResponse(clientResponseOptionId: String, data: DATA_TYPE, callback: TSIdoCallback<TSIdoServiceResponse>) {
        // Reading journeyManager before initialize throws, and that case is handled like a journey
        // with no state.
        val state = try {
            journeyManager.journeyState
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        // A journey that ended in success or rejection takes no more answers.
        if (state == null || state.journeyStepId == TSIdoJourneyActionType.Success.type ||
            state.journeyStepId == TSIdoJourneyActionType.Rejection.type) {
            // Errors are posted to the main thread, as results are, so the app's callbacks run
            // there.
            CoroutineScope(Dispatchers.Main).launch {
                callback.idoError(TSIdoSdkError(TSIdoErrorCode.NoActiveJourney, "No journey is active"))
            }
            return
        }
        // Any option other than ClientInput is asserted at once with the option id, whatever the
        // step.
        if (clientResponseOptionId != TSIdoClientResponseOptionType.ClientInput.type) {
            sendAssertPayload(clientResponseOptionId, data, callback)
            return
        }
        when (state.journeyStepId) {
            // The key loads asynchronously, and its result goes to DeviceRegistrationKeyCallback
            // together with this controller and the app's callback.
            TSIdoJourneyActionType.RegisterDevice.type ->
                CryptographyManager.loadDeviceKey(context, IdoSDKModule, DeviceRegistrationKeyCallback(this, callback, clientResponseOptionId))

            TSIdoJourneyActionType.ValidateDeviceAction.type ->
                CryptographyManager.loadDeviceKey(context, IdoSDKModule, ValidateDeviceCallback(this, callback, clientResponseOptionId))

            // A wait-for-another-device step is answered by polling the ticket instead of
            // asserting.
            TSIdoJourneyActionType.WaitForAnotherDevice.type -> poll(clientResponseOptionId, data, callback)

            else -> sendAssertPayload(clientResponseOptionId, data, callback)
        }
    }

    /** Asserts the app's answer to the current step (api/v2/auth/assert). */
    fun sendAssertPayload(clientResponseOptionId: String, input: Any?, callback: TSIdoCallback<TSIdoServiceResponse>) {
        // Unlike handleClientResponse, this reads journeyManager directly, so it relies on
        // initialize having run.
        val state = journeyManager.journeyState
        val deviceId = state?.deviceId
        val sessionId = state?.sessionId
        // Both ids are passed to the assert provider, so the request is not sent without them.
        if (state == null || deviceId == null || sessionId == null) {
            CoroutineScope(Dispatchers.Main).launch {
                callback.idoError(TSIdoSdkError(TSIdoErrorCode.InternalError, "The journey has no device or session id"))
            }
            return
        }
        // For client input the assert field repeats the step's own assert value; for any other
        // option the option id itself is sent in that field.
        val isClientInput = clientResponseOptionId == TSIdoClientResponseOptionType.ClientInput.type
        val assertion = AssertionData(
            action = state.action,
            assertion_id = state.assertion_id,
            assert = if (isClientInput) state.assert else clientResponseOptionId,
            fch = state.fch,
            input = input,
            data = null
        )
        // Wraps the app's callback so that a successful assert result passes through
        // JourneyResponseCallback.
        val resultCallback = JourneyResponseCallback(this, callback)
        assertServerProvider.sendDataToServer(
            AssertPayload(assertion, buildJourneyRequestHeaders()),
            object : AssertServerProvider.ResultCallback {
                override fun onSuccess(msg: String?) {
                    // A null body throws at msg!!, and that, like any parse failure, ends in
                    // JourneyResponseErrorSuspend on the main thread rather than an exception.
                    try {
                        resultCallback.idoSuccess(journeyManager.handleResponse(msg!!))
                    } catch (t: Throwable) {
                        TSLog.e(context, IdoSDKModule, "Failed to process assert response", t)
                        CoroutineScope(Dispatchers.Main).launch { JourneyResponseErrorSuspend(callback)() }
                    }
                }

                override fun onFailure(code: Int?, msg: String?) {
                    // Both kinds of failure share the null-code check of
                    // handleServiceResponseCode.
                    handleServiceResponseCode(code, msg, callback)
                }
            },
            IdoSDKModule, deviceId, sessionId, cryptoSession
        )
    }

    /** Signs the device validation challenge with the device key and asserts the signature. */
    fun signRequest(keyPair: TSRegularKeyPair, challengeToSign: String, clientResponseOptionId: String, callback: TSIdoCallback<TSIdoServiceResponse>) {
        // Signing runs on the IO dispatcher; the assert that follows starts from the signing
        // callback's thread.
        CoroutineScope(Dispatchers.IO).launch {
            // The challenge is signed as its UTF-8 bytes with the key found by keyPair.keyId.
            TSCryptographyManagerImp.runSignWithKey(
                context, IdoSDKModule, null, keyPair.keyId, challengeToSign.toByteArray(Charsets.UTF_8),
                object : BiometricSignCallback {
                    override fun onResult(result: CryptographyBiometricSignResult) {
                        // A signature is asserted with the key id so that the server can match it;
                        // a failure reports DeviceValidationError, using the text "Signing failed"
                        // when the error has no message.
                        when (result) {
                            is CryptographyBiometricSignResult.Success -> sendAssertPayload(
                                clientResponseOptionId,
                                DeviceValidateInput(DeviceValidationData(result.signedString, keyPair.keyId)),
                                callback
                            )

                            is CryptographyBiometricSignResult.Failure -> CoroutineScope(Dispatchers.Main).launch {
                                callback.idoError(TSIdoSdkError(TSIdoErrorCode.DeviceValidationError, result.error.errorMsg ?: "Signing failed"))
                            }
                        }
                    }
                }
            )
        }
    }

    /** Hands a response to the app on the main thread: its SDK instructions first, then the response. */
    fun dispatchSuccessResponse(response: TSIdoServiceResponse, callback: TSIdoCallback<TSIdoServiceResponse>) {
        // The instructions are read now, before the coroutine runs, so they belong to the state
        // that produced this response even if journeyManager changes in between.
        val instructions = journeyManager.journeyState?.sdkInstructions
        CoroutineScope(Dispatchers.Main).launch {
            instructions?.forEach { callback.idoInstruction(it) }
            callback.idoSuccess(response)
        }
    }

    /**
     * Reports a failed request: without a code the server wasn't reached (NetworkError); with one,
     * the server refused it (ServerError, its message the server's answer).
     */
    fun handleServiceResponseCode(code: Int?, message: String?, callback: TSIdoCallback<TSIdoServiceResponse>) {
        // With code null the failure goes to NetworkErrorReport; with any code, such as 500, the
        // app gets ServerError with the server's message, or the error code's own text when the
        // message is null.
        CoroutineScope(Dispatchers.Main).launch {
            if (code == null) {
                NetworkErrorReport(callback, message)()
            } else {
                callback.idoError(TSIdoSdkError(TSIdoErrorCode.ServerError, message ?: TSIdoErrorCode.ServerError.error))
            }
        }
    }

    /** The headers every journey request carries, from what the journey and the device know now. */
    fun buildJourneyRequestHeaders(): List<JourneyRequestHeader> {
        // Same guard as in handleClientResponse, so headers can be built before any journey state
        // exists.
        val state = try {
            journeyManager.journeyState
        } catch (e: UninitializedPropertyAccessException) {
            null
        }
        // HeaderCollector.headers is one shared list; the lock keeps one build's clear, adds and
        // copy from interleaving with another's.
        synchronized(HeaderCollector.headers) {
            // Cleared first so that headers from an earlier build do not stay in the list.
            HeaderCollector.headers.clear()
            // Headers are added in a fixed order: uid, device, flow id, device id, session id,
            // then risk data.
            HeaderCollector.instance
                .addHeader(state?.uid, UidRequestHeaderMapper)
                .addHeader(deviceHeader(), DeviceRequestHeaderMapper)
                .addHeader(flowId, FlowIdRequestHeaderMapper)
                .addHeader(state?.deviceId) { DeviceIdRequestHeader("device_id", it) }
                .addHeader(state?.sessionId) { SessionIdRequestHeader("session_id", it) }
                .addHeader(citadelPayload, CitadelHeaderMapper(context))
            // map copies the shared list into a new one while the lock is still held; an entry
            // that is not a JourneyRequestHeader throws ClassCastException.
            return HeaderCollector.headers.map { it as JourneyRequestHeader }
        }
    }

    /**
     * Polls the ticket of a wait-for-another-device step; PayloadPollCallback gets the option id
     * and data along with the app's callback.
     */
    private fun poll(clientResponseOptionId: String, data: Any?, callback: TSIdoCallback<TSIdoServiceResponse>) {
        val state = journeyManager.journeyState
        val deviceId = state?.deviceId
        val sessionId = state?.sessionId
        if (state == null || deviceId == null || sessionId == null) {
            CoroutineScope(Dispatchers.Main).launch {
                callback.idoError(TSIdoSdkError(TSIdoErrorCode.InternalError, "The journey has no device or session id"))
            }
            return
        }
        // The poll asks for a ticket poll with the step's raw ticket id, and its timeout is
        // options.pollingTimeout or 10 when that is null.
        val pollPayload = PollPayload(
            PollData(POLL_TYPE, state.rawTicketId.orEmpty(), options.pollingTimeout ?: DEFAULT_POLLING_TIMEOUT),
            buildJourneyRequestHeaders()
        )
        // The crypto session of the journey, or null, goes with the poll as it does with the
        // asserts.
        pollServerProvider.sendDataToServer(
            pollPayload, IdoSDKModule, deviceId, sessionId,
            PayloadPollCallback(this, clientResponseOptionId, data, callback),
            cryptoSession
        )
    }

    /**
     * Null options count as mode None, so they give false; any mode other than None gives true.
     */
    private fun isEncrypted(options: TSIdoStartJourneyOptions?): Boolean =
        (options?.encryptionMode ?: TSIdoEncryptionMode.None) != TSIdoEncryptionMode.None

    /** Loads the device key and the risk data (when collected) that the headers carry. */
    private suspend fun prepareDeviceHeaders() {
        // suspendCoroutine suspends until DeviceKeyContinuation resumes it; an exception it
        // resumes with is caught, logged and stored as a null key.
        deviceKey = try {
            suspendCoroutine { continuation ->
                CryptographyManager.loadDeviceKey(context, IdoSDKModule, DeviceKeyContinuation(this, continuation))
            }
        } catch (t: Throwable) {
            TSLog.e(context, IdoSDKModule, "Couldn't load device key", t)
            null
        }
        // Reads whatever the background fetch started in initialize has produced by now.
        citadelPayload = deviceDataFetcher.collectPayload()
    }

    /**
     * With no device key there is no device header; otherwise it joins the key with the push
     * settings and this phone's make, model and OS release.
     */
    private fun deviceHeader(): DeviceHeader? = deviceKey?.let {
        DeviceHeader(
            deviceKeyId = it.platform_device_id,
            devicePublicKey = it.platform_device_key,
            pushConfig = SdkConfig.pushConfig,
            deviceManufacturer = Build.MANUFACTURER,
            deviceModel = Build.MODEL,
            deviceOsVersion = Build.VERSION.RELEASE,
            appIdentifier = context.packageName
        )
    }

    /** Turns the answer of anonymous_invoke / mobile_approve into the journey's first step. */
    private inner class JourneyStartCallback(
        private val callback: TSIdoCallback<TSIdoServiceResponse>
    ) : CryptoSessionProvider.CryptoSessionCallback {

        /**
         * Only a non-null session replaces the stored one, so the plain onSuccess overload does
         * not change it.
         */
        override fun onResult(result: String?, cryptoSession: CryptoSession?) {
            if (cryptoSession != null) this@IdoController.cryptoSession = cryptoSession
            try {
                // The body is parsed first to check error_code; any value other than 0 goes to
                // StartJourneyErrorReport without touching journeyManager.
                val response = IdoJourneyProcessor.parseStartJourneyResponse(result)
                if (response.error_code != 0) {
                    CoroutineScope(Dispatchers.Main).launch { StartJourneyErrorReport(callback, response)() }
                    return
                }
                // Only a start without an error becomes the journey's first step, and its
                // instructions and response are dispatched to the app.
                val serviceResponse = journeyManager.handleResponse(result!!)
                dispatchSuccessResponse(serviceResponse, callback)
            } catch (t: Throwable) {
                TSLog.e(context, IdoSDKModule, "Failed to process journey response", t)
                // Any exception during parsing or handling, including a null result, reaches the
                // app as an internal error.
                CoroutineScope(Dispatchers.Main).launch { reportInternalError(callback, t) }
            }
        }

        /**
         * Both error overloads share handleServiceResponseCode, and both onSuccess overloads go to
         * onResult.
         */
        override fun onResult(code: Int?, message: String?) = handleServiceResponseCode(code, message, callback)

        override fun onSuccess(result: String?) = onResult(result, null)

        override fun onSuccess(result: String?, cryptoSession: CryptoSession) = onResult(result, cryptoSession)

        override fun onError(code: Int?, message: String?) = handleServiceResponseCode(code, message, callback)
    }

    companion object {
        /**
         * Poll type sent in PollData, and the poll timeout used when the init options give none.
         */
        private const val POLL_TYPE = "ticket"
        private const val DEFAULT_POLLING_TIMEOUT = 10
    }
}
