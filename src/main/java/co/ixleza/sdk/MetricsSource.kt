/*
 * Declares the metrics reporter's contract and the listener it can notify. Ixleza.initialize
 * registers a MetricsReporter as this source, and the track path records attempts and traffic
 * samples through it.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.metrics.EventsTrafficAttemptsReport
import co.ixleza.sdk.models.metrics.EventsTrafficIntensity
import co.ixleza.sdk.models.metrics.MetricsReport
import co.ixleza.sdk.models.metrics.SdkErrorMetric

internal interface MetricsListener {
    fun onDeviceIdCreated()

    fun onError(error: SdkErrorMetric)
}

/**
 * The SDK's health metrics: errors, traffic and stored time.
 */
internal interface MetricsSource {
    fun setListener(listener: MetricsListener)

    fun flushPendingErrors()

    fun reportError(error: SdkErrorMetric)

    /**
     * The report comes back through onResult instead of as a return value.
     */
    fun collectMetrics(onResult: (MetricsReport) -> Unit)

    fun getHeartbeatErrors(): ArrayList<String>

    fun getEventsTrafficAttemptsReport(): EventsTrafficAttemptsReport

    fun getEventsTrafficIntensity(): EventsTrafficIntensity

    fun getStoredTimestamp(): Long

    fun addStoredTime(time: Long)

    fun recordTrafficSample(sample: Int)

    fun recordAttempt(response: Boolean)
}
