/*
 * Tracks one running user action and turns it into a JSON event. Network and navigation hooks
 * raise the total and pending counters, and completion hooks lower only the pending ones. Other
 * RUM events pass through incorporateEvent into an error summary. toJson combines the counters,
 * the error summary, any interrupt links and selected fields of the triggering interaction into
 * one object.
 */
package com.dynatrace.agent.useraction

import com.dynatrace.agent.util.HexGenerator
import com.dynatrace.agent.view.ErrorSummaryAccumulator
import org.json.JSONObject

class ActiveUserAction(
    val startTime: Long,
    val type: Type,
    val customName: String? = null,
    val isApiReported: Boolean = false,
    val userInteractionEvent: JSONObject? = null,
) {
    /**
     * Written under INSTANCE_ID by toJson; each instance makes its own value, so other actions can
     * refer to this one by it.
     */
    val instanceId: String = HexGenerator.generateRandomHex(8)
    /**
     * Written to the JSON only when non-null; other code in the module can set it, but callers
     * outside the module cannot.
     */
    var interruptedInstanceId: String? = null
        internal set
    var requestCount: Int = 0
        private set
    var pendingRequestCount: Int = 0
        private set
    var navigationCount: Int = 0
        private set
    var pendingNavigationCount: Int = 0
        private set

    internal val errorSummary = ErrorSummaryAccumulator()

    /**
     * The total and the pending count both rise here, and completion lowers only the pending one;
     * three registers and two completes give requestCount 3 and pendingRequestCount 1.
     */
    internal fun registerPendingRequest() {
        requestCount++
        pendingRequestCount++
    }

    internal fun completePendingRequest() {
        // A completion with no matching register is ignored, so the pending count never drops
        // below zero.
        if (pendingRequestCount <= 0) return
        pendingRequestCount--
    }

    internal fun registerNavigation() {
        navigationCount++
        pendingNavigationCount++
    }

    internal fun completePendingNavigation() {
        // Same zero floor as for requests.
        if (pendingNavigationCount <= 0) return
        pendingNavigationCount--
    }

    /**
     * The accumulated errors reach the output only through errorSummary.writeTo in toJson.
     */
    internal fun incorporateEvent(json: JSONObject) {
        errorSummary.incorporateEvent(json)
    }

    /**
     * Duration is endTime minus startTime, so a start of 1000 and an end of 1750 give 750;
     * optional keys are added only when their source value is set.
     */
    internal fun toJson(
        completeReason: CompleteReason,
        endTime: Long,
        interruptedByInstanceId: String? = null,
    ): JSONObject = JSONObject()
        .put("start_time", startTime)
        .put("duration", endTime - startTime)
        .put("characteristics.has_user_action", true)
        .put(UserActionKeys.INSTANCE_ID, instanceId)
        .put(UserActionKeys.TYPE, type.type)
        .put(UserActionKeys.COMPLETE_REASON, completeReason.reason)
        .put(UserActionKeys.REQUEST_COUNT, requestCount)
        .put(UserActionKeys.PENDING_REQUEST_COUNT, pendingRequestCount)
        .put(UserActionKeys.NAVIGATION_COUNT, navigationCount)
        .also { if (customName != null) it.put(UserActionKeys.CUSTOM_NAME, customName) }
        .also { if (isApiReported) it.put("characteristics.is_api_reported", true) }
        .also { if (interruptedByInstanceId != null) it.put(UserActionKeys.INTERRUPTED_BY_INSTANCE_ID, interruptedByInstanceId) }
        .also { val inst = interruptedInstanceId; if (inst != null) it.put(UserActionKeys.INTERRUPTED_INSTANCE_ID, inst) }
        .also { errorSummary.writeTo(it) }
        .also { json -> userInteractionEvent?.let { user -> copyIfPresent(json, user, "interaction.type") } }
        .also { json -> userInteractionEvent?.let { user -> copyIfPresent(json, user, "ui_element.detected_name") } }
        .also { json -> userInteractionEvent?.let { user -> copyIfPresent(json, user, "ui_element.name_origin") } }

    /**
     * Missing keys stay absent rather than being written as null.
     */
    private fun copyIfPresent(target: JSONObject, source: JSONObject, key: String) {
        if (source.has(key)) {
            target.put(key, source.get(key))
        }
    }

    /**
     * The string value is what toJson writes under UserActionKeys.TYPE.
     */
    enum class Type(
        val type: String,
    ) {
        API("api"),
        APP_START("app_start"),
        NAVIGATION("navigation"),
        SAME_VIEW("same_view"),
    }

    /**
     * The string value is what toJson writes under UserActionKeys.COMPLETE_REASON.
     */
    enum class CompleteReason(
        val reason: String,
    ) {
        COMPLETED("completed"),
        COMPLETED_BY_API("completed_by_api"),
        TIMEOUT("timeout"),
        INTERRUPTED_BY_AUTOMATIC("interrupted_by_automatic"),
        INTERRUPTED_BY_API("interrupted_by_api"),
        BACKGROUND("background"),
    }
}
