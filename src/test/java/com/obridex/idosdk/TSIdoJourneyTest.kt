/*
 * Drives the public TSIdo calls end to end against a JourneyServerStandIn, which is created for
 * every test and records each request it receives. setUp clears the SDK singleton and installs a
 * keystore provider. It also gives the device a validated network and a fixed ANDROID_ID, and
 * tearDown undoes the logging, server and provider changes. call turns each asynchronous callback
 * into a plain return value by running the main looper until either callback fires. start and
 * submit wrap call for the journey steps. The tests check both what the SDK returns and the paths,
 * queries, bodies and encryption flags the server recorded.
 */
package com.obridex.idosdk

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import com.obridex.idosdk.exceptions.TSIdoInitializeException
import com.ts.coresdk.TSLog
import com.ts.coresdk.db.CDatabase
import java.security.Security
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.journey.JourneyServerStandIn
import standin.keystore.AndroidKeyStoreProvider

/** The journey SDK's jobs through TSIdo, against the journey server stand-in. */
@RunWith(RobolectricTestRunner::class)
class TSIdoJourneyTest {

    /**
     * A fresh server per test, so the recorded requests and sessions start empty each time.
     */
    private lateinit var server: JourneyServerStandIn
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        server = JourneyServerStandIn()
        // Registered as a security provider for each test and removed by its NAME in tearDown.
        AndroidKeyStoreProvider.install()
        // The SDK object lives as long as its class loader: each test starts with it uninitialized.
        TSIdo::class.java.getDeclaredField("idoController").apply { isAccessible = true }.set(TSIdo, null)
        setUpNetwork()
        // The fixed id is read back as deviceId in the risk data test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-id-1")
    }

    /** A validated internet connection, which the SDK checks before it sends. */
    private fun setUpNetwork() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The capabilities apply to the current active network. failuresReachTheCallbackAsErrors
        // later replaces them with empty ones to go offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        // TSIdo outlives the test, so logging enabled by one test would otherwise stay on for the
        // next.
        TSIdo.setLoggingEnabled(false)
        server.close()
        Security.removeProvider(AndroidKeyStoreProvider.NAME)
    }

    /**
     * Risk data is collected only when a test asks for it, so only the citadel test sees that
     * header.
     */
    private fun init(collectRiskData: Boolean = false) =
        TSIdo.initializeSDK(app, "client-1", TSIdoInitOptions(server.baseUrl, collectRiskData = collectRiskData))

    /** Runs an SDK call and waits (running the main looper) for its callback. */
    private fun <T> call(block: (TSIdoCallback<T>) -> Unit): Pair<T?, TSIdoSdkError?> {
        // The callback may fire on another thread, hence the atomic holder. A null value means no
        // outcome yet, and each outcome fills exactly one side of the pair.
        val outcome = AtomicReference<Pair<T?, TSIdoSdkError?>>()
        block(object : TSIdoCallback<T> {
            override fun idoSuccess(result: T) = outcome.set(result to null)
            override fun idoError(error: TSIdoSdkError) = outcome.set(null to error)
        })
        // Waits up to 30 s of wall time. After that, check throws an IllegalStateException with
        // "no callback".
        val deadline = System.currentTimeMillis() + 30_000
        while (outcome.get() == null) {
            // Runs tasks posted to the main looper, which is where callbacks delivered on the main
            // thread arrive.
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < deadline) { "no callback" }
            // The sleep gives background request threads time to make progress between looper
            // runs.
            Thread.sleep(5)
        }
        return outcome.get()
    }

    /**
     * first!! makes a start that ends in an error throw. Tests that expect an error call call
     * directly and read second.
     */
    private fun start(journeyId: String, options: TSIdoStartJourneyOptions? = null) =
        call<TSIdoServiceResponse> { TSIdo.startJourney(journeyId, options, it) }.first!!

    private fun submit(optionId: String, data: Any?) =
        call<TSIdoServiceResponse> { TSIdo.submitClientResponse(optionId, data, it) }.first!!

    /**
     * The ClientInput type string also serves as the option id passed to submitClientResponse.
     */
    private val clientInput = TSIdoClientResponseOptionType.ClientInput.type

    /** The app's resources, with the base URL setting pointed at the stand-in (or a resource left out). */
    private fun resourcesContext(baseUrl: String?, missing: String? = null) = object : ContextWrapper(app) {
        // Built on the app's own assets, metrics and configuration, so every resource the code
        // does not override resolves as usual.
        val patched = object : Resources(app.assets, app.resources.displayMetrics, app.resources.configuration) {
            override fun getIdentifier(name: String, defType: String?, defPackage: String?): Int =
                if (name == missing) 0 else app.resources.getIdentifier(name, defType, defPackage)

            override fun getString(id: Int): String =
                if (baseUrl != null && id == app.resources.getIdentifier("transmit_security_base_url", "string", app.packageName)) baseUrl
                else app.resources.getString(id)
        }

        override fun getResources(): Resources = patched
    }

    @Test
    fun initializeFromResourcesUsesTheirClientIdAndBaseUrl() {
        // The context-only initializeSDK reads both the client id and the base URL from resources.
        TSIdo.initializeSDK(resourcesContext(server.baseUrl))
        start("login")
        val expectedClientId = app.getString(app.resources.getIdentifier("transmit_security_client_id", "string", app.packageName))
        // single fails unless exactly one anonymous_invoke request was made. The client id travels
        // as a query parameter.
        assertEquals(expectedClientId, server.requests().single { it.path == "anonymous_invoke" }.query["clientId"])
    }

    @Test
    fun initializeReportsMissingResourceAndCallsBeforeInitFail() {
        // initializeSDK throws here. The exception lists the names of the missing resources.
        val error = runCatching { TSIdo.initializeSDK(resourcesContext(null, missing = "transmit_security_client_id")) }.exceptionOrNull()
        assertEquals(listOf("transmit_security_client_id"), (error as TSIdoInitializeException).missing)
        // After a failed init, SDK calls do not throw; they report NotInitialized through the
        // callback.
        assertEquals(TSIdoErrorCode.NotInitialized, call<TSIdoServiceResponse> { TSIdo.startJourney("login", null, it) }.second!!.errorCode)
    }

    @Test
    fun formStepRefusesInvalidInputThenCompletes() {
        init()
        val step = start("login")
        assertEquals("login_form", step.journeyStepId)
        assertEquals(setOf(clientInput, "cancel"), step.clientResponseOptions!!.keys)
        // The invalid input comes back as errorData on a successful callback. The journey stays
        // active, as the next submit shows.
        assertEquals(TSIdoErrorCode.ClientResponseNotValid, submit(clientInput, emptyMap<String, String>()).errorData!!.errorCode)
        val done = submit(clientInput, mapOf("username" to "alice"))
        assertEquals(TSIdoJourneyActionType.Success.type, done.journeyStepId)
        assertEquals("token-alice", done.token)
        // Once the journey has succeeded, a further submit finds no active journey.
        assertEquals(TSIdoErrorCode.NoActiveJourney, call<TSIdoServiceResponse> { TSIdo.submitClientResponse(clientInput, mapOf("username" to "bob"), it) }.second!!.errorCode)
        // Both the refused submit and the valid one reached the server, but the submit after
        // success did not.
        assertEquals(2, server.requests().count { it.path == "assert" })
    }

    @Test
    fun failuresReachTheCallbackAsErrors() {
        init()
        // With no journey started, the submit fails locally.
        assertEquals(TSIdoErrorCode.NoActiveJourney, call<TSIdoServiceResponse> { TSIdo.submitClientResponse(clientInput, null, it) }.second!!.errorCode)
        val refused = call<TSIdoServiceResponse> { TSIdo.startJourney("no-such-journey", null, it) }.second!!
        // The server's refusal text passes through unchanged as the error message.
        assertEquals(TSIdoErrorCode.InternalError to "Unknown journey no-such-journey", refused.errorCode to refused.errorMessage)
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Empty capabilities mean no validated internet, so the SDK refuses to send.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        assertEquals(TSIdoErrorCode.NetworkError, call<TSIdoServiceResponse> { TSIdo.startJourney("login", null, it) }.second!!.errorCode)
        // The single recorded request is the unknown-journey start. The offline start was refused
        // before it reached the server.
        assertEquals(1, server.requests().size)
        // With the network back but the server closed, the connection itself fails, and that is
        // also a NetworkError.
        server.close()
        setUpNetwork()
        assertEquals(TSIdoErrorCode.NetworkError, call<TSIdoServiceResponse> { TSIdo.startJourney("login", null, it) }.second!!.errorCode)
    }

    @Test
    fun cancelEscapeRejectsTheJourney() {
        init()
        start("login")
        // The login form's cancel option id ends the journey with a Rejection step.
        assertEquals(TSIdoJourneyActionType.Rejection.type, submit("cancel", null).journeyStepId)
    }

    @Test
    fun otpStepChecksTheIssuedCode() {
        init()
        val step = start("otp")
        assertEquals(TSIdoJourneyActionType.SmsOTPAuthentication.type, step.journeyStepId)
        assertTrue(TSIdoClientResponseOptionType.Resend.type in step.clientResponseOptions!!)
        // A wrong code comes back as errorData, and the OTP step stays current.
        assertEquals(TSIdoErrorCode.InvalidCredentials, submit(clientInput, mapOf("otp_code" to "x")).errorData!!.errorCode)
        // The server keeps the code it issued for each session. lastSessionId is the most recent
        // session.
        val code = server.otpOf(server.lastSessionId!!)
        assertEquals("token-otp", submit(clientInput, mapOf("otp_code" to code)).token)
    }

    @Test
    fun waitForTicketPollsUntilAnotherDeviceApproves() {
        init()
        assertEquals(TSIdoJourneyActionType.WaitForAnotherDevice.type, start("ticket").journeyStepId)
        // While the ticket is unapproved, submitting polls the server and returns the same waiting
        // step.
        assertEquals(TSIdoJourneyActionType.WaitForAnotherDevice.type, submit(clientInput, null).journeyStepId)
        server.approveTicket(server.ticketOf(server.lastSessionId!!)!!)
        assertEquals("token-ticket", submit(clientInput, null).token)
        // The second submit polls, sees the approval and then asserts within that same call. That
        // is why there are two polls before a single assert.
        assertEquals(listOf("anonymous_invoke", "poll", "poll", "assert"), server.requests().map { it.path })
    }

    @Test
    fun registersThenValidatesTheDeviceKey() {
        init()
        assertEquals(TSIdoJourneyActionType.RegisterDevice.type, start("device").journeyStepId)
        // Both device steps accept null data. The first submit moves from registration to
        // validation, and the second completes the journey.
        assertEquals(TSIdoJourneyActionType.ValidateDeviceAction.type, submit(clientInput, null).journeyStepId)
        assertEquals("token-device", submit(clientInput, null).token)
    }

    @Test
    fun mobileApproveJourneySendsTheRequest() {
        init()
        val step = call<TSIdoServiceResponse> {
            // The request id and its signature start the journey. The first step echoes the
            // request id back in its app_data.
            TSIdo.startMobileApproveJourney(mapOf("request_id" to "req-7", "request_id_signature" to "sig"), null, it)
        }.first!!
        assertEquals(TSIdoJourneyActionType.Information.type, step.journeyStepId)
        assertEquals("req-7", step.responseData!!.getJSONObject("app_data").getString("request_id"))
    }

    @Test
    fun debugPinNeedsAJourneyInProgress() {
        init()
        // Without a journey in progress the PIN call fails with Failure; after a start it returns
        // six digits.
        assertEquals(TSIdoErrorCode.Failure, call<String> { TSIdo.generateDebugPin(it) }.second!!.errorCode)
        start("login")
        assertTrue(call<String> { TSIdo.generateDebugPin(it) }.first!!.matches(Regex("\\d{6}")))
    }

    @Test
    fun pushTokenReachesTheDeviceHeader() {
        init()
        // Set before the start, so the very first request already carries it.
        TSIdo.setPushToken("push-token-1", TSPushTokenType.FCM)
        start("login")
        // single requires exactly one header of type device among the request headers.
        val device = server.requests().first().body.getJSONArray("headers").let { headers ->
            (0 until headers.length()).map { headers.getJSONObject(it) }.single { it.getString("type") == "device" }
        }.getJSONObject("device")
        assertEquals("push-token-1", device.getJSONObject("push_config").getString("token"))
        assertEquals("Android", device.getString("device_os"))
    }

    @Test
    fun riskDataGoesIntoTheCitadelPayloadOnlyWhenCollected() {
        init(collectRiskData = true)
        start("login")
        val headers = server.requests().first().body.getJSONArray("headers")
        val citadel = (0 until headers.length()).map { headers.getJSONObject(it) }
            .single { it.getString("type") == "citadel_payload" }.getJSONObject("citadel_payload")
        // With collection on, the citadel_payload header holds the status and a data object with
        // events and the device id.
        assertEquals("success", citadel.getString("status"))
        val event = citadel.getJSONObject("data").getJSONArray("events").getJSONObject(0)
        // The first event names the device key and includes a timezone attribute.
        assertEquals("ts_device_key", event.getString("keyIdentifier"))
        assertTrue(event.getJSONObject("attributes").has("timezone"))
        assertEquals("android-id-1", citadel.getJSONObject("data").getString("deviceId"))
    }

    @Test
    fun encryptedJourneyRunsInACryptoSession() {
        init()
        // The third option is the encryption mode. The first two are left null.
        val step = start("login", TSIdoStartJourneyOptions(null, null, TSIdoEncryptionMode.Encrypted))
        assertEquals("login_form", step.journeyStepId)
        assertEquals("token-bob", submit(clientInput, mapOf("username" to "bob")).token)
        // The key exchange goes out unencrypted, and every journey request after it is encrypted.
        assertEquals(listOf("key_exchange" to false, "anonymous_invoke" to true, "assert" to true),
            server.requests().map { it.path to it.encrypted })
    }

    @Test
    fun loggingIsWrittenOnlyWhenEnabled() {
        init()
        // Logged while logging is still off, so it must appear neither in the log output nor in
        // the store.
        TSLog.d(app, IdoSDKModule, "hidden line")
        TSIdo.setLoggingEnabled(true)
        TSLog.e(app, IdoSDKModule, "shown line")
        // Only lines ending in " line" are kept, which drops any other lines the SDK writes under
        // the same tag.
        val lines = ShadowLog.getLogsForTag("TS-ido").filter { it.msg.endsWith(" line") }
        assertEquals(listOf("shown line" to Log.ERROR), lines.map { it.msg to it.type })
        // The line is also kept in the log store (written off the main thread).
        val stored = Executors.newSingleThreadExecutor().submit<List<String>> {
            // Checks the store every 20 ms for up to 10 s until the shown line appears, and get()
            // blocks the test until the worker returns.
            val dao = CDatabase.getDatabase(app).getLogDao()
            var texts = emptyList<String>()
            val deadline = System.currentTimeMillis() + 10_000
            while (texts.none { it == "shown line" } && System.currentTimeMillis() < deadline) {
                Thread.sleep(20)
                texts = dao.getAll("ido").map { it.text }
            }
            texts
        }.get()
        assertTrue("shown line" in stored)
        // The line logged while logging was off was not stored either.
        assertTrue("hidden line" !in stored)
    }
}
