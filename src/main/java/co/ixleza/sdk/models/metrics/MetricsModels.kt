/*
 * Holds the values a MetricsReport is made of: traffic intensity and attempts, the errors of the
 * last heartbeat, the stored timestamp, the device id and the opt-out state.
 */
package co.ixleza.sdk.models.metrics

import co.ixleza.sdk.ValueEnum

/**
 * Mutable fields; SharedStore stores them as "count,sum,max".
 */
data class Intensity(var count: Int, var sum: Int, var max: Int)

data class EventsTrafficIntensity(val avg: Int, val max: Int)

data class EventsTrafficAttemptsReport(var success: Int, var failed: Int)

data class OptOutStateReport(val optOutState: ValueEnum)

data class UserMetricsReport(
    val eventsTrafficIntensity: EventsTrafficIntensity,
    val eventsTrafficAttempts: EventsTrafficAttemptsReport,
    val errorsInLastHeartbeat: ArrayList<String>,
)

data class DeviceMetricsReport(val storedTimestamp: Long, val deviceId: String)

data class MetricsReport(
    val optOutState: OptOutStateReport,
    val userMetrics: UserMetricsReport,
    val deviceMetrics: DeviceMetricsReport,
)
