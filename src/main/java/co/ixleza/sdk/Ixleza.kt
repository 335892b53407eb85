/*
 * Holds the SDK's one instance and its setup. initialize builds a fresh ServiceRegistry for a
 * website id, registers the store, the event sender, the info service and the metrics reporter,
 * records a visit, then publishes the registry and sets the status to ACTIVE. Each track method
 * wraps its argument in a ParamsProvider, and track turns that into one PendingEvent, marked
 * urgent when the provider is a conversion. track does nothing until initialize has published a
 * registry and the status allows running the postman.
 */
package co.ixleza.sdk

import android.content.Context
import co.ixleza.sdk.models.SdkStatus
import java.util.HashMap

/**
 * The SDK's entry point. initialize sets up the services of one website id; each track call turns
 * its data into a ParamsProvider and sends the event (conversions as urgent).
 */
class Ixleza private constructor() {
    internal var registry: ServiceRegistry? = null
        private set
    internal var status: StatusPermissions = SdkStatus.UNDEFINED
        private set
    var websiteId: Int = 0
        private set
    var isLocationTrackingEnabled = true
        private set
    var isAAIDTrackingEnabled = true
        private set
    var isContextInfoTrackingEnabled = true
        private set

    fun initialize(context: Context, websiteId: Int, isDebug: Boolean) {
        this.websiteId = websiteId
        val registry = ServiceRegistry()
        // The preferences file is named per website id, so websiteId 42 reads and writes
        // "ixleza_sdk_42" and different ids never share stored values.
        registry.register(Store::class.java, SharedStore(context.getSharedPreferences("ixleza_sdk_$websiteId", Context.MODE_PRIVATE)))
        registry.register(EventSender::class.java, OutboxEventSender())
        val tracker = InfoServiceFactory(registry)()
        registry.register(InfoService::class.java, tracker)
        registry.register(MetricsSource::class.java, MetricsReporter(registry))
        tracker.recordVisit(System.currentTimeMillis())
        // Published only after every service is registered, so track, which returns while this is
        // null, never asks the registry for a service that is not there yet.
        this.registry = registry
        status = SdkStatus.ACTIVE
    }

    fun setIsLocationTrackingEnabled(enabled: Boolean) {
        isLocationTrackingEnabled = enabled
    }

    fun setIsAAIDTrackingEnabled(enabled: Boolean) {
        isAAIDTrackingEnabled = enabled
    }

    fun setIsContextInfoTrackingEnabled(enabled: Boolean) {
        isContextInfoTrackingEnabled = enabled
    }

    fun trackViewSearch(category: ProductCategory) = track(CategoryViewParams(category))

    fun trackPurchase(order: Order) = track(ConversionParams(order))

    fun trackLoggedIn(email: String, phone: String?) = track(LoggedInParams(email, phone))

    /**
     * Nothing is tracked before initialize, or while the status does not allow running the postman.
     */
    private fun track(params: ParamsProvider) {
        val registry = registry ?: return
        if (!status.allowsRunningPostman()) return
        val event = PendingEvent(params.name(), params.toMap(), params.isConversion())
        val metrics = registry.getService<MetricsSource>()
        // The lambda handed over records one attempt with response true and a traffic sample of 1.
        SplitAndSendLambda(registry.getService<EventSender>()) {
            metrics.recordAttempt(true)
            metrics.recordTrafficSample(1)
        }(listOf(event))
    }

    /**
     * The email is always sent; the "phone" key is added only for a non-null phone.
     */
    private class LoggedInParams(private val email: String, private val phone: String?) : ParamsProvider {
        override fun toMap(): HashMap<String, String> {
            val params = hashMapOf("login:method" to LoginMethod.EMAIL.text, "email" to email)
            phone?.let { params["phone"] = it }
            return params
        }

        override fun isConversion() = false

        override fun name() = "logged in"
    }

    companion object {
        private val instance = Ixleza()

        @JvmStatic
        fun getInstance(): Ixleza = instance
    }
}
