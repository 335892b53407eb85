/*
 * Collects SDK health metrics and passes SDK errors on to a listener. Errors flagged for the
 * heartbeat are appended to a comma-separated string in the shared store. Other errors go straight
 * to the listener, or wait in a small in-memory queue until a listener exists and
 * flushPendingErrors or the next reportError delivers them. Attempt counts, traffic intensity and
 * stored time are kept in the same store and updated by reading, changing and writing them back.
 * collectMetrics reads these values back, together with the opt-out state and the device id, into
 * one report.
 */
package co.ixleza.sdk

import co.ixleza.sdk.models.metrics.DeviceMetricsReport
import co.ixleza.sdk.models.metrics.EventsTrafficAttemptsReport
import co.ixleza.sdk.models.metrics.EventsTrafficIntensity
import co.ixleza.sdk.models.metrics.Intensity
import co.ixleza.sdk.models.metrics.MetricsReport
import co.ixleza.sdk.models.metrics.OptOutStateReport
import co.ixleza.sdk.models.metrics.SdkErrorMetric
import co.ixleza.sdk.models.metrics.UserMetricsReport
import co.ixleza.sdk.models.metrics.getFormattedValue

internal class MetricsReporter(private val locator: ServiceLocator) : MetricsSource {

    private var listener: MetricsListener? = null
    /**
     * Holds errors that arrived while no listener was set; callers can read it, but only this
     * class replaces it.
     */
    var errors: MutableList<SdkErrorMetric> = mutableListOf()
        private set

    override fun setListener(listener: MetricsListener) {
        this.listener = listener
    }

    fun getListener(): MetricsListener? = listener

    override fun flushPendingErrors() {
        // With no listener, nothing is delivered and the queue stays as it is, so its errors keep
        // waiting.
        val listener = this.listener ?: return
        // The queue is copied and cleared before dispatch, so the loop walks the copy and not the
        // live list.
        val now = errors.toMutableList().also {
            errors.clear()
        }
        now.forEach {
            // A metric keyed success_device_id_created goes to onDeviceIdCreated instead of
            // onError.
            if (it.key == "success_device_id_created") {
                listener.onDeviceIdCreated()
            } else {
                listener.onError(it)
            }
        }
    }

    override fun reportError(error: SdkErrorMetric) {
        // Heartbeat errors skip the listener entirely. The stored list is read, the formatted
        // error is appended, and the list is written back joined with ", ", which
        // getHeartbeatErrors undoes by splitting on commas and trimming. With no stored entries,
        // the single value is written on its own.
        if (error.needsSaveToHeartbeat) {
            val errorsList = getHeartbeatErrors()
            if (errorsList.isNotEmpty()) {
                errorsList.add(error.getFormattedValue())
                locator.getService<Store, SharedStore>().setHeartbeatRaw(errorsList.joinToString())
            } else {
                locator.getService<Store, SharedStore>().setHeartbeatRaw(error.getFormattedValue())
            }
            return
        }

        val listener = this.listener
        if (listener != null) {
            // Queued errors are delivered first, in the order they arrived, then the new error,
            // and the queue ends up empty.
            val now = errors.toMutableList()
            now.add(error)

            errors.clear()

            now.forEach {
                if (it.key == "success_device_id_created") {
                    listener.onDeviceIdCreated()
                } else {
                    listener.onError(it)
                }
            }
        } else {
            // Keep at most 10 pending errors until a listener is set
            if (errors.size > 9) {
                // With 10 errors queued, the oldest is removed before the new one is added, so the
                // count stays at 10.
                errors.removeAt(0)
            }

            errors.add(error)
        }
    }

    override fun collectMetrics(onResult: (MetricsReport) -> Unit) {
        val optOutState = OptOutStateReport(
            optOutState = locator.getService<Store, SharedStore>().optOutState()
        )
        val userMetrics = UserMetricsReport(
            eventsTrafficIntensity = getEventsTrafficIntensity(),
            eventsTrafficAttempts = getEventsTrafficAttemptsReport(),
            errorsInLastHeartbeat = getHeartbeatErrors()
        )
        val deviceMetrics = DeviceMetricsReport(
            storedTimestamp = getStoredTimestamp(),
            deviceId = getDeviceId()
        )
        // The report is built in place and handed to onResult on the calling thread before
        // collectMetrics returns.
        onResult(MetricsReport(optOutState, userMetrics, deviceMetrics))
    }

    override fun getHeartbeatErrors(): ArrayList<String> {
        val errors = locator.getService<Store, SharedStore>().getHeartbeatRaw("")
        // A stored string that is missing or empty gives an empty list; otherwise "a, b" becomes
        // [a, b], in a new list that the caller may change.
        return if (!errors.isNullOrEmpty()) {
            arrayListOf<String>().apply { addAll(errors.split(",").map { it.trim() }) }
        } else {
            arrayListOf()
        }
    }

    override fun getEventsTrafficAttemptsReport(): EventsTrafficAttemptsReport {
        val attemptsPair = parseAttemptsList()
        // With nothing stored, both counts are zero. Otherwise the first value is the success
        // count and the second the failure count, the order in which recordAttempt writes them.
        return if (attemptsPair.isNullOrEmpty()) {
            EventsTrafficAttemptsReport(0, 0)
        } else {
            EventsTrafficAttemptsReport(
                attemptsPair[0],
                attemptsPair[1],
            )
        }
    }

    override fun getEventsTrafficIntensity(): EventsTrafficIntensity {
        var average = 0
        val intensity = getTrafficIntensity()
        if (intensity != null) {
            // The average is integer division, so a sum of 25 over a count of 4 gives 6. A count
            // of zero leaves the average at 0, and a null stored intensity reports 0 for both
            // values.
            if (intensity.count != 0)
                average = (intensity.sum / intensity.count)
            return EventsTrafficIntensity(
                average,
                intensity.max
            )
        }

        return EventsTrafficIntensity(0, 0)
    }

    private fun getDeviceId(): String {
        // A missing device id is reported as the text "undefined".
        return locator.getService<InfoService>().deviceId?: "undefined"
    }

    override fun getStoredTimestamp(): Long {
        return locator.getService<Store, SharedStore>().getStoredTime(0L)
    }

    override fun addStoredTime(time: Long) {
        // The time accumulates: the given amount is added to the stored total, which reads as 0
        // when nothing has been stored yet.
        locator.getService<Store, SharedStore>().setStoredTime(getStoredTimestamp() + time)
    }

    override fun recordTrafficSample(sample: Int) {
        val traffic = locator.getService<Store, SharedStore>().getIntensity()

        // Starting from count 2, max 5 and sum 8, a sample of 7 gives count 3, max 7 and sum 15,
        // which is then written back.
        traffic.count += 1

        traffic.max = maxOf(traffic.max, sample)
        traffic.sum += sample

        locator.getService<Store, SharedStore>().setIntensity(traffic)
    }

    override fun recordAttempt(response: Boolean) {
        // Reads the current counts, adds one to success or failure, and stores them as "success,
        // failed", for example "3, 1".
        val attemptsReport = getEventsTrafficAttemptsReport()

        if (response) {
            attemptsReport.success += 1
        } else {
            attemptsReport.failed += 1
        }

        locator.getService<Store, SharedStore>().setAttemptsRaw(arrayListOf(attemptsReport.success, attemptsReport.failed).joinToString())
    }

    private fun parseAttemptsList(): ArrayList<Int>? {
        val attempts = locator.getService<Store, SharedStore>().getAttemptsRaw("")
        // Each comma-separated part is trimmed and parsed with toInt, so a part that is not a
        // number throws NumberFormatException.
        return if (attempts.isNullOrEmpty()) null else arrayListOf<Int>().apply { addAll(attempts.split(",").map {it.trim().toInt()}) }
    }

    private fun getTrafficIntensity(): Intensity? {
        return locator.getService<Store, SharedStore>().getIntensity()
    }

}
