/*
 * Tracks user actions through three stages: a pending action created from a user-interaction (UIA)
 * event, an active action promoted from it when a navigation or web request follows, and a queue
 * of retired actions that is pruned by age into a graveyard. Events enter through
 * handleUiaArrival, handleSignificantEvent, incorporateEvent and handleBackground. Each transition
 * dispatches JSON through onDispatch and schedules or cancels timers on UserActionTimer. The timer
 * callbacks re-enter this class to flush the pending action or retire the active one, and they run
 * under the timer's lock.
 */
package com.dynatrace.agent.useraction

import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.communication.preprocessing.DispatchableDataProvider
import com.dynatrace.android.agent.util.Utility
import org.json.JSONObject

internal class UserActionLifecycle(
    private val timerScheduler: UserActionTimer,
    private val timeProvider: TimeProvider,
    private val onDispatch: (JSONObject) -> Unit,
) {
    /**
     * At most one pending action exists; each UIA arrival replaces it.
     */
    private var pendingUA: PendingUserAction? = null
    private var activeUA: ActiveUserAction? = null
    /**
     * Entries are appended in retirement order. Pruning walks from the front and stops at the
     * first entry that is not older than the cutoff, so entries behind it are not checked.
     */
    private val retiredUAs = ArrayDeque<RetiredUserAction>()
    private val graveyard = UserActionGraveyard()

    internal val pendingUaSnapshot: PendingUserAction? get() = pendingUA
    /**
     * toList returns a copy, so callers do not see later pruning or appends.
     */
    internal val retiredUAsSnapshot: List<RetiredUserAction> get() = retiredUAs.toList()
    internal val graveyardTombstones: List<GraveyardEntry> get() = graveyard.tombstones()

    /**
     * Called when a UIA event arrives.
     * Creates a new PendingUA, replacing any existing pending UA.
     *
     * @param uiaJson The complete user_interaction JSON for immediate dispatch on replacement/promotion
     * @param uaStartTime The start time for tracking
     */
    @Suppress("NestedBlockDepth")
    fun handleUiaArrival(
        uiaJson: JSONObject,
        uaStartTime: Long,
    ) {
        val oldPending = pendingUA
        // Links the new interaction to the currently active action; promotePendingUA later
        // overwrites this key with the promoted action's id.
        activeUA?.let { existingUA ->
            uiaJson.put("user_action.instance_id", existingUA.instanceId)
        }

        if (oldPending != null) {
            Utility.devLog(TAG, "UIA arrived: replacing existing pending UA (uaStartTime=$uaStartTime)")
            // A replaced pending action is dispatched as it stands instead of being dropped.
            onDispatch(oldPending.userInteractionEvent)
        } else {
            Utility.devLog(TAG, "UIA arrived: creating new pending UA (uaStartTime=$uaStartTime)")
        }

        pendingUA = PendingUserAction(uaStartTime, uiaJson)
        // If no significant event promotes the pending action before this fires, its UIA is
        // dispatched alone and cleared. Scheduling cancels the previous validation job, so only
        // the newest pending action has a live timer.
        timerScheduler.scheduleValidationDelay {
            val ua = pendingUA ?: return@scheduleValidationDelay
            onDispatch(ua.userInteractionEvent)
            pendingUA = null
        }
    }

    /**
     * Called when a significant event (navigation or web request) arrives.
     * Either promotes a PendingUA to ActiveUA (race winner), or extends
     * the end-delay of an existing ActiveUA (or is a standalone WebRequest while there is an active UserAction).
     */
    fun handleSignificantEvent(signal: SignificantEvent) {
        val pending = pendingUA
        // A pending action takes priority: the signal promotes it even when an action is already
        // active.
        if (pending != null) {
            promotePendingUA(pending, signal)
        } else {
            val active = activeUA
            if (active != null) {
                Utility.devLog(TAG, "signal $signal: no pending UA, extending end delay for active UA ${active.instanceId}")
                // Stops the active action from completing while new work arrives. For a
                // navigation, the end delay is restarted only later, by incorporateEvent, once
                // both counters are back to zero.
                timerScheduler.cancelEndDelay()
                when (signal) {
                    is SignificantEvent.WebRequest -> active.registerPendingRequest()
                    SignificantEvent.Navigation -> active.registerNavigation()
                }
            } else {
                Utility.devLog(TAG, "signal $signal: no pending UA and no active UA, ignoring")
            }
        }
    }

    @Suppress("NestedBlockDepth")
    private fun promotePendingUA(
        pending: PendingUserAction,
        signal: SignificantEvent,
    ) {
        // Every non-navigation signal, which here means a web request, yields SAME_VIEW.
        val promoted =
            pending.promoteToActiveUserAction(
                type =
                    when (signal) {
                        is SignificantEvent.Navigation -> ActiveUserAction.Type.NAVIGATION
                        else -> ActiveUserAction.Type.SAME_VIEW
                    },
            )

        val existing = activeUA
        if (existing != null) {
            Utility.devLog(
                TAG,
                "signal $signal: promoting pending UA ${promoted.instanceId}, " +
                    "interrupting active UA ${existing.instanceId}",
            )
            promoted.interruptedInstanceId = existing.instanceId
            // cancelAll also stops the old action's end-delay and max-duration timers, so neither
            // can retire the promoted action. The interrupted action ends at the promoted action's
            // start time and records its id.
            timerScheduler.cancelAll()
            retireActiveUA(
                ActiveUserAction.CompleteReason.INTERRUPTED_BY_AUTOMATIC,
                promoted.startTime,
                promoted.instanceId,
            )
        } else {
            Utility.devLog(
                TAG,
                "signal $signal: promoting pending UA ${promoted.instanceId} to active",
            )
            // With no active action, only the validation timer can be running.
            timerScheduler.cancelValidationDelay()
        }

        // Overwrites any id stamped on arrival, so the UIA beacon carries the action it started.
        pending.userInteractionEvent.put("user_action.instance_id", promoted.instanceId)
        onDispatch(pending.userInteractionEvent)

        when (signal) {
            is SignificantEvent.WebRequest -> promoted.registerPendingRequest()
            SignificantEvent.Navigation -> promoted.registerNavigation()
        }
        activeUA = promoted
        pendingUA = null

        // NOTE: this timer measures the total duration of a UserAction
        timerScheduler.scheduleMaxDuration {
            if (activeUA == null) return@scheduleMaxDuration
            retireActiveUA(ActiveUserAction.CompleteReason.TIMEOUT, timeProvider.millisSinceEpoch())
        }

        // Only the request counter gates this. A navigation promotion starts the end delay at
        // once, and incorporateEvent reschedules it when events complete.
        if (promoted.pendingRequestCount == 0) {
            timerScheduler.scheduleEndDelay {
                if (activeUA == null) return@scheduleEndDelay
                retireActiveUA(ActiveUserAction.CompleteReason.COMPLETED, timeProvider.millisSinceEpoch())
                // The measured action is gone, so its total-duration timer is stopped too.
                timerScheduler.cancelMaxDuration()
            }
        }
    }

    /**
     * Called when the app goes to background.
     * Retires the ActiveUA (if exists) and flushes the PendingUA (if exists).
     */
    @Suppress("NestedBlockDepth")
    fun handleBackground() {
        val active = activeUA
        val pending = pendingUA
        Utility.devLog(
            TAG,
            "background: active=${active?.instanceId}, hasPending=${pending != null}",
        )

        if (active != null) {
            // The active action is retired before the pending UIA is flushed, so its beacon is
            // dispatched first; the pending action is sent without promotion.
            retireActiveUA(ActiveUserAction.CompleteReason.BACKGROUND, timeProvider.millisSinceEpoch())
        }
        if (pending != null) {
            onDispatch(pending.userInteractionEvent)
            pendingUA = null
        }
        // Cancels last, because retireActiveUA does not touch timers itself.
        timerScheduler.cancelAll()
    }

    /**
     * Called when a completed event arrives (xhr or navigation) to manage
     * the ActiveUA's pending counters and start the end delay when all pending are 0.
     */
    fun incorporateEvent(json: JSONObject) {
        // Events are ignored while no action is active.
        val ua = activeUA ?: return
        ua.incorporateEvent(json)

        val hasRequest = json.optBoolean("characteristics.has_request")
        val hasNavigation = json.optBoolean("characteristics.has_navigation")

        // Events carrying neither flag are merged into the action but leave counters and timers
        // unchanged.
        if (!hasRequest && !hasNavigation) return

        if (hasRequest) ua.completePendingRequest()
        if (hasNavigation) ua.completePendingNavigation()

        // Example: a promotion by one web request leaves requests=1 and navigations=0. An event
        // with has_request drops requests to 0, so the end delay is scheduled, replacing any
        // earlier end-delay job.
        if (ua.pendingRequestCount == 0 && ua.pendingNavigationCount == 0) {
            Utility.devLog(
                TAG,
                "incorporateEvent: no pending requests or navigations, scheduling end delay for UA ${ua.instanceId}",
            )
            timerScheduler.scheduleEndDelay {
                if (activeUA == null) return@scheduleEndDelay
                retireActiveUA(ActiveUserAction.CompleteReason.COMPLETED, timeProvider.millisSinceEpoch())
                timerScheduler.cancelMaxDuration()
            }
        }
    }

    /**
     * Retires the ActiveUA: creates a RetiredUA and dispatches the enriched
     * user_interaction beacon (with endTime, completeReason, interruptedByInstanceId).
     */
    private fun retireActiveUA(
        reason: ActiveUserAction.CompleteReason,
        endTime: Long,
        interruptedByInstanceId: String? = null,
    ) {
        // A no-op when nothing is active, which the timer callbacks and repeated background calls
        // rely on.
        val ua = activeUA ?: return
        activeUA = null
        Utility.devLog(TAG, "retiring active UA ${ua.instanceId}: reason=$reason")

        // Prune old retired UAs to graveyard
        val cutoffTime = endTime - DispatchableDataProvider.RETENTION_TIME.inWholeMilliseconds
        // Example: with retention R ms and end time E, every leading entry whose startTime is
        // before E−R is moved to the graveyard.
        var pruned = 0
        while (retiredUAs.isNotEmpty() && retiredUAs.first().startTime < cutoffTime) {
            buryRetired(retiredUAs.removeFirst())
            pruned++
        }
        if (pruned > 0) {
            Utility.devLog(TAG, "pruned $pruned stale retired UA(s) to graveyard")
        }

        val retired =
            RetiredUserAction(
                activeUserAction = ua,
                endTime = endTime,
                completeReason = reason,
                interruptedByInstanceId = interruptedByInstanceId,
            )
        // Appended after pruning, so the action just retired is never buried in the same call.
        retiredUAs.addLast(retired)
        val json = ua.toJson(reason, endTime, interruptedByInstanceId)
        onDispatch(json)
    }

    /**
     * The graveyard keeps only the id and the two timestamps of a retired action.
     */
    private fun buryRetired(retired: RetiredUserAction) {
        Utility.devLog(TAG, "burying retired UA ${retired.instanceId} in graveyard")
        graveyard.bury(
            GraveyardEntry(
                instanceId = retired.instanceId,
                startTime = retired.startTime,
                endTime = retired.endTime,
            ),
        )
    }

    private companion object {
        private const val TAG = "dtxUserAction"
    }
}
