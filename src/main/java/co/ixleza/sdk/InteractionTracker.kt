/*
 * Keeps a device id, an opt-in token and first and last visit times as strings in the registry's
 * SharedStore, and sends payloads through the registry's EventSender. getInstance hands out one
 * cached tracker per registry. getFirstSeen and getLastSeen return null until recordVisit has
 * stored a time. send blocks its caller until the sender answers.
 */
package co.ixleza.sdk

import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The InfoService of one registry: ids and visit times live in its SharedStore, payloads go out
 * through its EventSender.
 */
internal class InteractionTracker private constructor(private val registry: ServiceRegistry) : InfoService {
    /**
     * The store is looked up again on each access.
     */
    private val store: SharedStore get() = registry.getService<Store, SharedStore>()

    override val deviceId: String?
        get() = store.getString(DEVICE_ID)

    override val token: String
        get() = store.getString(TOKEN) ?: ""

    /**
     * A stored value that is not a decimal number makes toLong throw.
     */
    override fun getFirstSeen(): InfoService.Visit? = store.getString(FIRST_SEEN)?.let { InfoService.Visit(it.toLong()) }

    override fun getLastSeen(): InfoService.Visit? = store.getString(LAST_SEEN)?.let { InfoService.Visit(it.toLong()) }

    /**
     * Gives the device its id on the first visit and stamps this visit.
     */
    fun recordVisit(now: Long) {
        // The id and first-seen time are set only once. For example, visits at 1000 and then 2000
        // leave first seen at 1000 and last seen at 2000.
        if (store.getString(DEVICE_ID) == null) {
            store.putString(DEVICE_ID, UUID.randomUUID().toString())
            store.putString(FIRST_SEEN, now.toString())
        }
        store.putString(LAST_SEEN, now.toString())
    }

    fun setToken(token: String) = store.putString(TOKEN, token)

    override fun send(payload: String): Boolean {
        val accepted = AtomicBoolean(false)
        val done = CountDownLatch(1)
        registry.getService<EventSender>().sendWithCallbacks(
            listOf(PendingEvent("text opt-in", mapOf("payload" to payload), true)),
            { accepted.set(true); done.countDown() },
            { accepted.set(false); done.countDown() },
        )
        // Waits with no timeout until either callback counts down.
        done.await()
        return accepted.get()
    }

    companion object {
        private const val DEVICE_ID = "device_id"
        private const val TOKEN = "opt_in_token"
        private const val FIRST_SEEN = "first_seen"
        private const val LAST_SEEN = "last_seen"
        /**
         * Only read and written while holding its own lock, in getInstance.
         */
        private val instances = HashMap<ServiceRegistry, InteractionTracker>()

        fun getInstance(registry: ServiceRegistry): InteractionTracker =
            synchronized(instances) { instances.getOrPut(registry) { InteractionTracker(registry) } }
    }
}
