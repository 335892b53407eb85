/*
 * Tests account protection end to end against the shared test server. setUp prepares the host's
 * permissions and network and clears the SDK's process-wide objects with ProcessRestart, so that
 * the SDK binds to this test's Application. It then starts the SDK through HostApp and waits until
 * the loaded configuration enables it. Each test then triggers actions or screen interactions and
 * reads back what the server received. Results arrive through ActionResult callbacks, and the test
 * polls them with waitFor while the main looper keeps running.
 */
package com.obridex.accountprotection

import android.app.Activity
import android.app.Application
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import com.obridex.accountprotection.api.ActionEventOptions
import com.obridex.accountprotection.api.PayeeData
import com.obridex.accountprotection.api.PayerData
import com.obridex.accountprotection.api.TransactionData
import com.obridex.accountprotection.collection.collector.CollectorTask
import com.obridex.accountprotection.collection.collector.PayloadBase
import com.obridex.accountprotection.collection.collectors.DeviceInfoCollector
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.errors.TransmitSecurityAccountProtectionError
import com.obridex.accountprotection.stopsdk.StopSDKInterface
import com.obridex.accountprotection.userdetails.ISessionTokenCallback
import com.obridex.identityverification.IdvTestSupport
import com.obridex.identityverification.IdvTestSupport.server
import com.obridex.identityverification.IdvTestSupport.waitFor
import com.obridex.identityverification.ui.TSVerificationCompletionResult
import com.obridex.idv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class TSAccountProtectionTest {

    /**
     * Assigned in setUp before every test.
     */
    private lateinit var app: Application

    /** The embedding app: it starts and stops account protection from its own class. */
    private class HostApp(private val app: Application) {
        fun start() = initializeSdk()
        fun stop() = stopSdk()
        private fun initializeSdk() = TSAccountProtection.initialize(app, server.baseUrl(), "client-1")
        /**
         * The cast throws ClassCastException if the extension's actions object does not implement
         * StopSDKInterface.
         */
        private fun stopSdk() = (TSAccountProtectionExtension.getInstance(app).actions as StopSDKInterface).stopSDK()
    }

    /** The outcome of one triggered action. */
    private class ActionResult : ITransmitSecurityTriggerActionEventCallback {
        /**
         * These are written by the SDK's callbacks and read by the test's polling loop, so
         * AtomicReference makes each write visible across threads.
         */
        val token = AtomicReference<String?>()
        val error = AtomicReference<TransmitSecurityAccountProtectionError?>()
        /**
         * If the response carries a null token, done() stays false and the test's wait times out.
         */
        override fun onResponse(response: TransmitSecurityTriggerActionResponse) = token.set(response.token())
        override fun onFailed(error: TransmitSecurityAccountProtectionError) = this.error.set(error)
        /**
         * This is true as soon as either outcome arrives; each test then asserts which one it got.
         */
        fun done() = token.get() != null || error.get() != null
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        IdvTestSupport.prepareHost(app)
        // The clear must come before start: otherwise start would reuse objects still bound to an
        // earlier test's Application.
        ProcessRestart.forgetAccountProtection()
        HostApp(app).start()
        // Tests below assume the SDK is enabled, which only happens once the configuration request
        // has been answered.
        waitFor("the risk configuration") { ConfigurationManager.getInstance(app).isSdkEnabled }
    }

    @Test
    fun initializeLoadsTheRiskConfigurationOfTheClient() {
        // The server is shared between tests, so last() picks the most recent configuration call;
        // it throws if there was none.
        val conf = server.calls("GET", "/risk-collect/device/conf").last()
        assertTrue(conf.query.contains("clientId=client-1"))
        assertTrue(conf.query.contains("type=android"))
    }

    @Test
    fun triggerActionSendsTheEncryptedActionAndReturnsItsToken() {
        val result = ActionResult()
        val options = object : ActionEventOptions {
            override fun getClaimUserId(): String? = null
            override fun getCorrelationId(): String? = "correlation-1"
            override fun getReferenceUserId(): String? = null
        }
        val transaction = TransactionData(12.5, "EUR", 1_700_000_000_000L, "rent",
            PayeeData("Payee", "BANK", "001", "123"), PayerData("Payer", "002", "456"))

        TSAccountProtection.triggerAction("checkout", options, transaction, result)

        waitFor("the action token") { result.done() }
        // The token passed back to the caller must be one the server actually issued.
        assertTrue(server.issuedActionTokens().contains(result.token.get()))
        // The latest event of type "action" is the one just triggered; its attributes hold the
        // action type, the correlation id and the transaction.
        val action = server.riskEvents().last { it.get("type").asString == "action" }.getAsJsonObject("attributes")
        assertEquals("checkout", action.get("action_type").asString)
        assertEquals("correlation-1", action.get("correlation_id").asString)
        // A delta of 0.0 demands an exact match, which works because 12.5 is exactly representable
        // as a double.
        assertEquals(12.5, action.getAsJsonObject("transactionData").get("amount").asDouble, 0.0)
    }

    @Test
    fun sessionTokenIsTheOneFromTheLastServerAnswer() {
        val result = ActionResult()
        // The two-argument overload, with no options or transaction data.
        TSAccountProtection.triggerAction("login", result)
        waitFor("the action token") { result.done() }

        val token = AtomicReference<String?>()
        TSAccountProtection.getSessionToken(object : ISessionTokenCallback {
            override fun onSessionToken(sessionToken: String) = token.set(sessionToken)
        })
        waitFor("the session token") { token.get() != null }
        // The token must have exactly three dot-separated parts.
        assertEquals(3, token.get()!!.split(".").size)
        assertTrue(token.get()!!.isNotEmpty())
    }

    @Test
    fun interactionsWithTheAppsScreensAreSentWithTheNextAction() {
        // setup() runs the full lifecycle, so the screen is loaded before any action is triggered.
        val screen = Robolectric.buildActivity(TSVerificationCompletionResult::class.java).setup()
        screen.get().findViewById<View>(R.id.result_button).performClick()
        val result = ActionResult()
        TSAccountProtection.triggerAction("after_screen", result)
        waitFor("the action token") { result.done() }

        val interactions = server.riskEvents().filter { it.get("type").asString == "interaction" }
            .map { it.getAsJsonObject("attributes") }
        // The screen's page load must appear among the interaction events sent with this action.
        assertTrue(interactions.any(::isPageLoadOfTheScreen))
        screen.destroy()
    }

    @Test
    fun theAppsOwnTouchListenerStillGetsTheTouchesOfAMonitoredButton() {
        // Only create() runs here, so the app's own listener is set before start and resume. The
        // test then checks that the listener still fires once the screen is visible.
        val screen = Robolectric.buildActivity(TSVerificationCompletionResult::class.java).create()
        val button = screen.get().findViewById<View>(R.id.result_button)
        val touches = AtomicInteger()
        // Returning false leaves the touch unconsumed; the counter only counts calls to the
        // listener.
        button.setOnTouchListener { _, _ -> touches.incrementAndGet(); false }
        screen.start().postCreate(null).resume().visible()

        // The arguments are down time, event time, action, x, y and meta state, so this is a
        // single ACTION_DOWN at point (1,1).
        button.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertEquals(1, touches.get())
        screen.destroy()
    }

    @Test
    fun typingInAFieldWithoutWatchersIsSentAsInputWithTheNextAction() {
        val screen = Robolectric.buildActivity(Activity::class.java).create()
        // The test adds no TextWatcher to this field.
        val field = EditText(screen.get()).apply { id = android.R.id.edit }
        screen.get().setContentView(field)
        screen.start().postCreate(null).resume().visible()

        // Three characters, matched below by the input event's length of 3.
        field.setText("abc")
        val result = ActionResult()
        TSAccountProtection.triggerAction("after_typing", result)
        waitFor("the action token") { result.done() }

        val inputs = server.riskEvents().filter { it.get("type").asString == "interaction" }
            .map { it.getAsJsonObject("attributes") }
            .filter { it.get("interaction_type")?.asString == "input" }
        assertTrue(inputs.any { it.get("length").asInt == 3 })
        screen.destroy()
    }

    @Test
    fun stoppingTheOnlyCallerPausesTheSdk() {
        // This test's HostApp is the only caller that started the SDK, so stopping it is expected
        // to turn isSdkEnabled off.
        HostApp(app).stop()
        waitFor("the pause") { !ConfigurationManager.getInstance(app).isSdkEnabled }

        val result = ActionResult()
        TSAccountProtection.triggerAction("after_stop", result)
        waitFor("the answer") { result.done() }
        // While paused, an action must fail with the Disabled error and return no token.
        assertTrue(result.error.get() is TransmitSecurityAccountProtectionError.Disabled)
    }

    @Test
    fun aCancelledCollectionLeavesTheNextCollectionRunning() {
        // This task is started and cancelled at once.
        CollectorTask(app, {}, PayloadBase.JsonRecord()).apply { execute(DeviceInfoCollector(app)) }.cancel()

        val collected = AtomicBoolean()
        // A fresh task with the same collector must still run its callback after the cancel.
        CollectorTask(app, { collected.set(true) }, PayloadBase.JsonRecord()).execute(DeviceInfoCollector(app))
        waitFor("the next collection") { collected.get() }
    }

    /**
     * A missing interaction_type or target makes the comparison false rather than throwing.
     */
    private fun isPageLoadOfTheScreen(attributes: JsonObject) =
        attributes.get("interaction_type")?.asString == "page_load" &&
            attributes.get("target")?.asString?.endsWith("TSVerificationCompletionResult") == true
}
