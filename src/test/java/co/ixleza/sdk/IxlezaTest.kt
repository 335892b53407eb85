/*
 * Robolectric tests of the Ixleza SDK that check the events it builds, not their delivery. setUp
 * initializes the singleton for each test and takes the OutboxEventSender from its registry, whose
 * sent list holds every event in order. The tests cover purchase and search parameters, hashed and
 * digit-less customer data, metrics counting and error keeping, text opt-in retries on an
 * executor, and the way SplitAndSendLambda falls back when an urgent send fails.
 */
package co.ixleza.sdk

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import co.ixleza.sdk.models.metrics.SdkErrorMetric
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IxlezaTest {
    private lateinit var ixleza: Ixleza
    private lateinit var outbox: OutboxEventSender

    @Before
    fun setUp() {
        ixleza = Ixleza.getInstance()
        ixleza.initialize(ApplicationProvider.getApplicationContext(), 2252, false)
        // The outbox is the EventSender service registered in the registry, so each tracked event
        // can be inspected after the call.
        outbox = ixleza.registry!!.getService<EventSender, OutboxEventSender>()
    }

    /**
     * Builds an order with fixed amounts (100.0 subtotal, 8.5, shipping 12, USD) and one product;
     * only the customer, coupons and discount vary.
     */
    private fun order(customer: Customer, coupons: List<String>?, discount: Double?) =
        Order("CONF1", Invoice(100.0, 8.5, 12, discount, Currency.valueOf("USD")), "Pay Now",
            listOf(Product("Compact", "B", 100.0, 1)), customer, coupons, "app_purchase")

    @Test
    fun purchaseIsSentAsUrgentConversionWithNormalizedPhone() {
        ixleza.trackPurchase(order(Customer("a@b.example", "+1 (555) 010-9999"), listOf("SAVE5"), 5.0))

        // single() fails unless the purchase produced exactly one event.
        val event = outbox.sent.single()
        assertEquals("conversion", event.name)
        assertTrue(event.isUrgent)
        val p = event.params
        assertEquals("USD", p["conversion:currency"])
        assertEquals("12.0", p["conversion:shipping"])
        assertEquals("5.0", p["conversion:total_discount"])
        assertEquals("SAVE5", p["conversion:coupon"])
        assertEquals("Pay Now", p["conversion:pay_method"])
        // The item parameter is JSON array text padded as "[ " and " ]", so the padding is
        // stripped to parse its single object.
        assertEquals("Compact", JSONObject(p["conversion:item"]!!.removePrefix("[ ").removeSuffix(" ]")).getString("name"))
        assertEquals("+1 (555) 010-9999", p["conversion:phone"])
        // The raw phone text stays in conversion:phone, while phone_sha256 is expected to hold its
        // digits with a leading +.
        assertEquals("+15550109999", p["phone_sha256"])
        assertEquals("a@b.example", p["email"])
    }

    @Test
    fun hashedCustomerAndPhoneWithoutDigits() {
        // A hashed customer goes first, so sent[0] is its purchase and sent[1] the one with a
        // phone that has no digits.
        ixleza.trackPurchase(order(Customer("e0f1", "9a8b", isHashed = true), null, null))
        ixleza.trackPurchase(order(Customer("a@b.example", "No phone"), null, null))

        val hashed = outbox.sent[0].params
        // Hashed values are sent unchanged under the _sha256 keys, and the plain email and phone
        // keys are left out.
        assertEquals("e0f1", hashed["email_sha256"])
        assertEquals("9a8b", hashed["conversion:phone_sha256"])
        assertFalse(hashed.containsKey("email") || hashed.containsKey("conversion:phone"))
        // Null coupons and discount leave the coupon and total_discount keys out rather than
        // sending empty values.
        assertFalse(hashed.containsKey("conversion:coupon") || hashed.containsKey("conversion:total_discount"))
        val noDigits = outbox.sent[1].params
        // Text with no digits is kept as given under phone, and no phone_sha256 is derived from
        // it.
        assertEquals("No phone", noDigits["phone"])
        assertFalse(noDigits.containsKey("phone_sha256"))
    }

    @Test
    fun viewSearchIsABackgroundEvent() {
        ixleza.trackViewSearch(ProductCategory("Car", URL("https://www.carrental.example"), listOf("Compact", "SUV")))

        val search = outbox.sent.single()
        assertEquals("view category", search.name)
        assertFalse(search.isUrgent)
        // The category's items are joined with ", ", and the URL is sent as its string form.
        assertEquals("Compact, SUV", search.params["items:ids"])
        assertEquals("https://www.carrental.example", search.params["page:url"])
    }

    @Test
    fun metricsCountSendsAndKeepErrors() {
        val metrics = ixleza.registry!!.getService<MetricsSource, MetricsReporter>()
        ixleza.trackLoggedIn("a@b.example", null)
        ixleza.trackLoggedIn("a@b.example", "555")
        metrics.recordTrafficSample(7)
        metrics.reportError(SdkErrorMetric.DeviceIdFetch())
        metrics.reportError(SdkErrorMetric.DatabaseConfiguration("disk full"))
        repeat(11) { metrics.reportError(SdkErrorMetric.TagRouter("e$it")) }

        var report: co.ixleza.sdk.models.metrics.MetricsReport? = null
        metrics.collectMetrics { report = it }
        // Both logins count as successful sends, with and without a phone.
        assertEquals(2, report!!.userMetrics.eventsTrafficAttempts.success)
        assertEquals(3, report!!.userMetrics.eventsTrafficIntensity.avg)
        assertEquals(7, report!!.userMetrics.eventsTrafficIntensity.max)
        // Of the thirteen reported errors, the heartbeat list holds two, and the second shows the
        // database message as "message: disk full".
        assertEquals(2, report!!.userMetrics.errorsInLastHeartbeat.size)
        assertEquals("message: disk full", report!!.userMetrics.errorsInLastHeartbeat[1].trim())
        assertEquals(ValueEnum.UNKNOWN, report!!.optOutState.optOutState)
        assertTrue(report!!.deviceMetrics.deviceId.isNotEmpty())

        val received = ArrayList<String>()
        metrics.setListener(object : MetricsListener {
            override fun onDeviceIdCreated() { received.add("created") }
            override fun onError(error: SdkErrorMetric) { received.add(error.message ?: error.key) }
        })
        metrics.flushPendingErrors()
        // Eleven TagRouter errors, e0 to e10, were reported, yet the listener gets only e1 to e10:
        // the oldest one is dropped when the errors are flushed.
        assertEquals((1..10).map { "e$it" }, received)
    }

    @Test
    fun textOptInIsSentThenRetriedWhileTheTokenIsSet() {
        val registry = ixleza.registry!!
        val tracker = registry.getService<InfoService, InteractionTracker>()
        // A single thread runs the sends and backoff retries in order; shutdown followed by
        // awaitTermination waits up to 5 seconds for all of them.
        val executor = Executors.newSingleThreadExecutor()
        val sender = RetryingTextOptInSender(registry, executor)
        sender.backoff = Backoff(1, 2, 1.5, executor)

        sender.sendTextOptIn(tracker, PhoneNumber("+15550109999"), "v2")
        tracker.setToken("tok-1")
        sender.sendTextOptIn(tracker, PhoneNumber("+15550109999"), null)
        executor.shutdown()
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS))

        val payloads = outbox.sent.map { JSONObject(it.params["payload"]!!) }
        // The two calls give two opt-ins and one retry, and only the retry, sent once the token is
        // set, carries tok-1.
        assertEquals(listOf("text_opt_in", "text_opt_in", "text_opt_in_retry"), payloads.map { it.getString("type") })
        assertEquals("v2", payloads[0].getString("tos_version"))
        // The first opt-in carries the tracker's first-seen timestamp and the terms version given.
        assertEquals(tracker.getFirstSeen()!!.timestamp.toString(), payloads[0].getString("first_seen"))
        assertEquals("tok-1", payloads[2].getString("token"))
    }

    @Test
    fun failedUrgentSendResendsEverything() {
        val calls = ArrayList<String>()
        val failing = object : EventSender {
            override fun sendWithCallbacks(events: List<PendingEvent>, onSuccess: () -> Unit, onFailure: () -> Unit) {
                calls.add("urgent:" + events.map { it.name }); onFailure()
            }
            override fun send(events: List<PendingEvent>, onDone: () -> Unit) {
                calls.add("plain:" + events.map { it.name }); onDone()
            }
        }
        // Event b is urgent and a is not; the urgent send fails, so every event is sent again
        // plainly with b first, and then onDone adds "done".
        SplitAndSendLambda(failing) { calls.add("done") }(
            listOf(PendingEvent("a", emptyMap(), false), PendingEvent("b", emptyMap(), true)),
        )
        // An empty list sends nothing and only calls the done callback.
        SplitAndSendLambda(failing) { calls.add("done") }(emptyList())
        assertEquals(listOf("urgent:[b]", "plain:[b, a]", "done", "done"), calls)
    }
}
