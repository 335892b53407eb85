/*
 * Exercises the ad SDK in Robolectric against a local RoktAdServer that records requests and
 * signal events. It covers init, execute into an embedded widget, the overlay and bottom-sheet
 * layouts in a modal activity, and the React Native view manager. setUp points the SDK at the
 * server through shared preferences, installs a fresh implementation and makes Compose's infinite
 * animations cancel. waitUntil then advances the looper and the wall clock together. The other
 * helpers find text and click targets in the Compose semantics trees of every window, and look up
 * the server's events by type and parent guid.
 */
package com.raltetia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import androidx.activity.ComponentActivity
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import com.lorviren.androidapp.R
import com.raltetia.reactnativesdk.RoktEmbeddedViewPackage
import com.raltetia.roktsdk.Rokt
import com.raltetia.roktsdk.RoktInternalImplementation
import com.raltetia.roktsdk.Widget
import com.raltetia.roktsdk.ui.overlay.RoktModalActivity
import com.raltetia.stub.RoktAdServer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.lang.ref.WeakReference
import java.time.Duration
import kotlin.coroutines.cancellation.CancellationException

/** The partner's screen: the widget layout of the SDK. */
class HostActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout holds the Widget the tests look up by R.id.roktWidget.
        setContentView(R.layout.rokt_widget)
    }
}

/**
 * Records each callback as a string in the order it arrives, so tests can compare whole sequences.
 * An unload also records its reason's name.
 */
private class RecordingCallback : Rokt.RoktCallback {
    val calls = mutableListOf<String>()
    override fun onLoad() { calls += "load" }
    override fun onUnload(reason: Rokt.UnloadReasons) { calls += "unload:$reason" }
    override fun onShouldShowLoadingIndicator() { calls += "show" }
    override fun onShouldHideLoadingIndicator() { calls += "hide" }
}

@OptIn(InternalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
class RoktSdkTest {
    private lateinit var server: RoktAdServer
    /**
     * A getter rather than a stored value, because Robolectric gives each test its own
     * application.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = RoktAdServer()
        // commit writes synchronously, so the server URL is stored before init reads the
        // preferences.
        app.getSharedPreferences("rokt_sdk", Context.MODE_PRIVATE).edit().putString("rokt_base_url", server.baseUrl).commit()
        // A new implementation per test, so initialised state from an earlier test does not carry
        // over.
        Rokt.roktImplementation = RoktInternalImplementation()
        // As Compose's own test rule does: infinite animations (the overlay popup polls its position
        // every frame) are cancelled, so that Robolectric's looper can run idle.
        WindowRecomposerPolicy.setFactory { view ->
            view.createLifecycleAwareWindowRecomposer(
                object : InfiniteAnimationPolicy {
                    // Throwing cancellation ends the animation's coroutine instead of letting it
                    // request frames forever.
                    override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException()
                },
            )
        }
    }

    @After
    fun tearDown() {
        // Lets Compose apply what the last frames changed before the next test resets the looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        server.close()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + TIMEOUT
        while (!condition()) {
            // Real time and the looper's clock advance together, so frames and animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(POLL))
            // The failure message lists the event types the server has received, to show how far
            // the flow got.
            check(System.currentTimeMillis() < end) { "timed out waiting for $what; events: ${server.eventTypes()}" }
            Thread.sleep(POLL)
        }
    }

    private fun initialised(): ActivityController<HostActivity> {
        // setup takes the activity through create, start and resume, so the widget layout exists
        // before init.
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        Rokt.init("tag-1", "1.2.3", controller.get())
        // Waits for the flag under its own spelling, isInitalised.
        waitUntil("init") { Rokt.roktImplementation.roktSdkConfig.isInitalised }
        return controller
    }

    /**
     * A Compose root is returned without searching inside it. Other view groups are searched depth
     * first, and plain views yield nothing.
     */
    private fun roots(view: View): List<RootForTest> = when (view) {
        is RootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * With merging on, a button's child text is merged into the clickable node. That is why click
     * can match a label and an OnClick on the same node.
     */
    private fun nodes(views: List<View>): List<SemanticsNode> = views.flatMap { roots(it) }.flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    /** The root view of every window: the overlay draws in a popup window of its own. */
    private fun windows(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        // Each window has one root, and a name whose root is gone is dropped.
        return global.viewRootNames.mapNotNull { global.getRootView(it) }
    }

    private fun texts(vararg views: View): List<String> = texts(views.toList())

    private fun texts(views: List<View>): List<String> =
        nodes(views).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    private fun click(view: View, label: String) = click(listOf(view), label)

    private fun click(views: List<View>, label: String) {
        // first throws NoSuchElementException when no clickable node carries the label.
        val node = nodes(views).first { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } &&
                node.config.getOrNull(SemanticsActions.OnClick) != null
        }
        // Runs the click action directly rather than sending a touch event.
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun event(type: String, guid: String? = null) =
        server.events().firstOrNull { e ->
            e["eventType"]!!.jsonPrimitive.content == type && (guid == null || e["parentGuid"]!!.jsonPrimitive.content == guid)
        }

    private fun initiator(type: String = "SignalDismissal") =
        event(type)?.get("attributes")?.jsonArray?.first()?.jsonObject?.get("value")?.jsonPrimitive?.content

    private fun startedModal(): ActivityController<RoktModalActivity> {
        var intent: Intent? = null
        waitUntil("the modal activity") {
            // nextStartedActivity removes the intent from the queue, so the previous one is kept
            // when the queue is empty.
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: intent
            intent?.component?.className == RoktModalActivity::class.java.name
        }
        // Robolectric does not launch started activities itself, so the modal is built from the
        // captured intent.
        return Robolectric.buildActivity(RoktModalActivity::class.java, intent).setup()
    }

    @Test
    fun init_callsTheServerWithTheTagAndMarksTheSdkInitialised() {
        initialised()
        val init = server.requests.single { it.path == "/v1/init" }
        assertEquals("tag-1", init.headers["rokt-tag-id"])
        assertEquals(app.packageName, init.headers["rokt-package-name"])
        assertEquals("1.2.3", init.headers["rokt-package-version"])
    }

    @Test
    fun execute_beforeInit_unloadsWithInitFailedAndAsksNothing() {
        val callback = RecordingCallback()
        // The callback runs synchronously: it is checked right away, with no wait.
        Rokt.execute("RoktExperience", emptyMap(), callback, emptyMap())
        assertEquals(listOf("unload:INIT_FAILED"), callback.calls)
        assertTrue(server.requests.isEmpty())
    }

    @Test
    fun execute_rendersTheEmbeddedOfferInTheWidgetAndReportsImpressions() {
        val activity = initialised().get()
        val widget = activity.findViewById<Widget>(R.id.roktWidget)
        val callback = RecordingCallback()
        // The map key names the embedded placement the widget fills. The widget is passed by weak
        // reference.
        Rokt.execute("RoktExperience", mapOf("firstname" to "Ada", "confirmationref" to "X1"), callback, mapOf("RoktEmbedded1" to WeakReference(widget)))

        waitUntil("the offer in the widget") { "Offer 1 for Ada" in texts(widget) }
        waitUntil("impressions") { event("SignalImpression", "creative-guid-0") != null && event("SignalLoadComplete") != null }
        waitUntil("onLoad") { "load" in callback.calls }
        assertTrue(texts(widget).containsAll(listOf("Yes please", "No thanks")))
        // Loading shows the indicator, then hides it, and reports the load last.
        assertEquals(listOf("show", "hide", "load"), callback.calls)
        // the offer's column spaces its children by the gap of the current breakpoint (12 dp)
        val (title, body) = listOf("Offer 1 for Ada", "See the terms").map { text ->
            nodes(listOf(widget)).first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        }
        // The gap between the title's bottom and the body's top is 12 dp in pixels. At density 2
        // that is 24 px, allowing 0.5 px of rounding.
        assertEquals(12 * widget.resources.displayMetrics.density, body.boundsInRoot.top - title.boundsInRoot.bottom, 0.5f)
        val request = server.requests.single { it.path == "/v1/experiences" }
        assertTrue(request.body.contains("\"pageIdentifier\":\"RoktExperience\""))
    }

    @Test
    fun responseButton_postsTheResponseSignalAndOpensTheOfferLink() {
        val activity = initialised().get()
        val widget = activity.findViewById<Widget>(R.id.roktWidget)
        Rokt.execute("RoktExperience", mapOf("firstname" to "Ada"), RecordingCallback(), mapOf("RoktEmbedded1" to WeakReference(widget)))
        waitUntil("the offer") { "Yes please" in texts(widget) }

        click(widget, "Yes please")

        // The positive button's response is reported under that button's guid.
        waitUntil("the response signal") { event("SignalResponse", "positive-guid-0") != null }
        var opened: Intent? = null
        waitUntil("the offer link") {
            opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: opened
            // The offer link opens as a view intent started from the application.
            opened?.action == Intent.ACTION_VIEW
        }
        assertEquals("https://offers.invalid/offer/0", opened!!.dataString)
    }

    @Test
    fun linkInTheOfferText_opensItsUrl() {
        val activity = initialised().get()
        val widget = activity.findViewById<Widget>(R.id.roktWidget)
        Rokt.execute("RoktExperience", emptyMap(), RecordingCallback(), mapOf("RoktEmbedded1" to WeakReference(widget)))
        waitUntil("the offer") { "See the terms" in texts(widget) }

        // The link of the rich text is its own clickable node, without text of its own.
        val link = nodes(listOf(widget)).first { node ->
            node.config.getOrNull(SemanticsActions.OnClick) != null && node.config.getOrNull(SemanticsProperties.Text).isNullOrEmpty()
        }
        link.config[SemanticsActions.OnClick].action!!.invoke()

        var opened: Intent? = null
        waitUntil("the terms link") {
            opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: opened
            opened?.action == Intent.ACTION_VIEW
        }
        assertEquals("https://offers.invalid/terms/0", opened!!.dataString)
    }

    @Test
    fun negativeResponse_onTheLastEmbeddedOffer_collapsesThePlacement() {
        val activity = initialised().get()
        val widget = activity.findViewById<Widget>(R.id.roktWidget)
        Rokt.execute("RoktExperience", emptyMap(), RecordingCallback(), mapOf("RoktEmbedded1" to WeakReference(widget)))
        waitUntil("the offer") { "No thanks" in texts(widget) }

        click(widget, "No thanks")

        waitUntil("the gated response and the dismissal") {
            // A negative reply on the last embedded offer posts a gated response and then a
            // dismissal whose initiator is COLLAPSED.
            event("SignalGatedResponse", "negative-guid-0") != null && event("SignalDismissal") != null
        }
        assertEquals("COLLAPSED", initiator())
    }

    @Test
    fun overlay_opensInTheModalActivity_andTheCloseButtonDismissesIt() {
        initialised()
        val callback = RecordingCallback()
        Rokt.execute("RoktOverlay", mapOf("firstname" to "Bo"), callback, emptyMap())
        val modal = startedModal()
        // The root list is taken once, after the modal is set up. The waits below re-read the
        // semantics of these roots.
        val content = windows()

        waitUntil("the overlay offer") { "Offer 1 for Bo" in texts(content) }
        waitUntil("onLoad") { "load" in callback.calls }
        click(content, "Close")

        waitUntil("the dismissal") { event("SignalDismissal") != null }
        assertEquals("CLOSE_BUTTON", initiator())
        // The SDK finishes the modal itself. The test then moves it through the rest of its
        // lifecycle, after which the unload reason FINISHED is expected.
        waitUntil("finish") { modal.get().isFinishing }
        modal.pause().stop().destroy()
        waitUntil("onUnload") { "unload:FINISHED" in callback.calls }
    }

    @Test
    fun bottomSheet_opensInTheModalActivity_andShowsTheOffer() {
        initialised()
        val callback = RecordingCallback()
        Rokt.execute("RoktBottomSheet", mapOf("firstname" to "Cy"), callback, emptyMap())
        // The modal only needs to run; its views are not inspected here.
        startedModal()

        waitUntil("the offer impressions") { event("SignalImpression", "creative-guid-0") != null && event("SignalLoadComplete") != null }
        waitUntil("onLoad") { "load" in callback.calls }
        assertTrue(server.eventTypes().contains("SignalImpression"))
    }

    @Test
    fun reactNativePackage_createsTheEmbeddedWidgetView() {
        val reactContext = ReactApplicationContext(app)
        val manager = RoktEmbeddedViewPackage().createViewManagers(reactContext).single()
        // The view manager builds its view for tag 1 in a themed context over the same
        // application.
        val view = manager.createView(1, ThemedReactContext(reactContext, app), null, null, JSResponderHandler())
        assertEquals("RoktEmbeddedView", manager.name)
        assertTrue(view is Widget)
    }

    private companion object {
        /**
         * Each wait gives up after 15 s. Every poll advances the looper by 20 ms and then sleeps
         * 20 ms.
         */
        const val TIMEOUT = 15_000L
        const val POLL = 20L
    }
}
