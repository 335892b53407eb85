/*
 * Defines the closed set of SDK error and diagnostic metrics, each a subclass with a fixed key
 * string and a fixed heartbeat flag. A metric stamps its creation time, so the timestamp reflects
 * when the object was built, not when it is reported. Some subclasses take a nullable message,
 * some require a non-null one, and some always pass null. Being sealed, every subclass is known
 * here, which lets a when over SdkErrorMetric be exhaustive.
 */
package co.ixleza.sdk.models.metrics

/**
 * The base message is open so subclasses can redeclare it as their own constructor property while
 * still passing the same value up to this constructor.
 */
internal sealed class SdkErrorMetric(
    open val message: String?,
    val timestamp: Long
) {

    /**
     * Constant per subclass, for example "database_fetching" for DatabaseEventFetch, so it
     * identifies the kind of metric regardless of message.
     */
    abstract val key: String
    /**
     * True for the five database metrics, DeviceIdFetch and VisitIdFetch, and false for all
     * others.
     */
    abstract val needsSaveToHeartbeat: Boolean

    /**
     * Each subclass calls System.currentTimeMillis() in its own super call, so two metrics of the
     * same type created in sequence carry different timestamps.
     */
    class DatabaseConfiguration(override val message: String?) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "database_configuration"
        override val needsSaveToHeartbeat = true
    }

    class DatabaseEventCreationFailed(override val message: String?) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "database_event_creation_failed"
        override val needsSaveToHeartbeat = true
    }

    class DatabaseEventUpdate(override val message: String?) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "database_event_updating"
        override val needsSaveToHeartbeat = true
    }

    class DatabaseEventDelete(override val message: String?) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "database_event_deletion"
        override val needsSaveToHeartbeat = true
    }

    class DatabaseEventFetch(override val message: String?) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "database_fetching"
        override val needsSaveToHeartbeat = true
    }

    class TagRouter(override val message: String?) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "tag_router"
        override val needsSaveToHeartbeat = false
    }

    class EventCollector(override val message: String?) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "event_collector"
        override val needsSaveToHeartbeat = false
    }

    /**
     * This metric and DeviceIdFetch, SuccessDeviceIdCreated and VisitIdFetch take no argument and
     * always have a null message, so their formatted value is built from key and timestamp.
     */
    class NetworkEmptyEventList : SdkErrorMetric(
        message = null,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "network_empty_event_list"
        override val needsSaveToHeartbeat = false
    }

    class DeviceIdFetch : SdkErrorMetric(
        message = null,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "device_id_fetching"
        override val needsSaveToHeartbeat = true
    }

    class SuccessDeviceIdCreated : SdkErrorMetric(
        message = null,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "success_device_id_created"
        override val needsSaveToHeartbeat = false
    }

    class VisitIdFetch : SdkErrorMetric(
        message = null,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "visit_id_fetching"
        override val needsSaveToHeartbeat = true
    }

    /**
     * Not saved to the heartbeat, unlike the fetch failures above.
     */
    class InstallationDate(override val message: String?) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "installation_date"
        override val needsSaveToHeartbeat = false
    }

    /**
     * These last three subclasses require a non-null message, so their formatted value is always
     * the message form.
     */
    class PostTextOptIn(override val message: String) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "post_text_opt_in"
        override val needsSaveToHeartbeat = false
    }

    class ConnectivityManagerCallbackError(override val message: String) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "connectivity_manager_callback"
        override val needsSaveToHeartbeat = false
    }

    class ConnectivityManagerCapabilitiesError(override val message: String) : SdkErrorMetric(
        message = message,
        timestamp = System.currentTimeMillis()
    ) {
        override val key = "connectivity_manager_capabilities"
        override val needsSaveToHeartbeat = false
    }
}
