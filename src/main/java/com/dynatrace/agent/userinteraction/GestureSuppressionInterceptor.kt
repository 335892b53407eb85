/*
 * Decides whether a cross-platform touch event is forwarded at once, held until the current native
 * finger sequence is resolved, or dropped, so that one sequence is not reported both by the
 * cross-platform layer and by the native view path. The native side calls recordSequenceStart when
 * a finger goes down and resolveSequence once it knows whether the sequence was a touch or a
 * gesture. intercept can arrive between those two calls. Held events are stored as their forward
 * callbacks and are either replayed or discarded on resolution. A single lock guards the shared
 * flags and queue, and callbacks run only after the lock is released.
 */
package com.dynatrace.agent.userinteraction

import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.userinteraction.model.GestureSequenceResolution
import com.dynatrace.android.agent.util.Utility
import org.json.JSONObject

/**
 * Cross-platform touch interceptor that suppresses Android View system_gesture duplicates.
 * Buffers cross-platform touch events during the gesture window and emits them when
 * the continuation (touch vs gesture) is resolved.
 */
class GestureSuppressionInterceptor(
    private val timeProvider: TimeProvider,
) : CrossPlatformEventInterceptor,
    NativeGestureCoordinator {
    /**
     * Every read and write of the four fields below happens inside synchronized blocks on this
     * object.
     */
    private val lock = Any()
    /**
     * Forward callbacks of responder-less cross-platform touches that arrived while a sequence was
     * active, in arrival order; emptied by every resolveSequence and by any touch that has a
     * responder.
     */
    private val bufferedActions = ArrayDeque<Runnable>()
    private var sequenceActive = false
    /**
     * Set by a cross-platform touch that has a responder; cleared by the next resolveSequence or
     * recordSequenceStart.
     */
    private var crossPlatformResponderReceived = false
    /**
     * Zero means no gesture has been emitted yet, and shouldSuppressCrossPlatformTouch treats that
     * as no suppression window.
     */
    private var lastGestureEmissionTimestamp: Long = 0

    override fun intercept(
        event: JSONObject,
        forward: Runnable,
    ) {
        // Events that are not flagged as a cross-platform touch pass straight through with no
        // locking.
        if (!isCrossPlatformTouchEvent(event)) {
            forward.run()
            return
        }

        // A touch that names a responder is always forwarded, and it marks the current native
        // sequence as already reported.
        if (hasCrossPlatformTouchResponder(event)) {
            synchronized(lock) {
                notifyCrossPlatformTouchHasResponder()
            }
            Utility.devLog(TAG, "[Suppression] cross-platform touch has responder \u2014 forwarding")
            forward.run()
            return
        }

        // Only the decision is made under the lock; forward runs outside it so the callback never
        // executes while the lock is held.
        val shouldSuppress =
            synchronized(lock) {
                shouldSuppressCrossPlatformTouch(forward)
            }
        if (!shouldSuppress) {
            forward.run()
        }
    }

    override fun recordSequenceStart() {
        synchronized(lock) {
            sequenceActive = true
            // Drops a responder flag left over from an earlier sequence so it cannot affect this
            // one.
            crossPlatformResponderReceived = false
            Utility.devLog(TAG, "[Suppression] recordSequenceStart -> sequenceActive=true")
        }
    }

    override fun resolveSequence(wasGesture: Boolean): GestureSequenceResolution {
        val (result, pendingActions) =
            synchronized(lock) {
                sequenceActive = false

                if (crossPlatformResponderReceived) {
                    // Cross-platform already reported this sequence — skip a native gesture emission
                    crossPlatformResponderReceived = false
                    bufferedActions.clear()
                    Utility.devLog(TAG, "[Suppression] resolveSequence -> cross-platform responder already handled, skipping")
                    val resolution =
                        if (wasGesture) {
                            GestureSequenceResolution.SKIP_NATIVE_EVENT
                        } else {
                            GestureSequenceResolution.EMIT_NATIVE_EVENT
                        }
                    // The queue was already cleared above, so nothing is returned for replay.
                    return@synchronized resolution to emptyList<Runnable>()
                }

                if (wasGesture) {
                    val discarded = bufferedActions.size
                    bufferedActions.clear()
                    // Starts the post-gesture window in which later cross-platform touches are
                    // dropped by shouldSuppressCrossPlatformTouch.
                    lastGestureEmissionTimestamp = timeProvider.millisSinceEpoch()
                    Utility.devLog(TAG, "[Suppression] resolveSequence(gesture) -> discarded $discarded buffered actions")
                    GestureSequenceResolution.EMIT_NATIVE_EVENT to emptyList<Runnable>()
                } else {
                    // Copies the queue so the actions can run after the lock is released, while
                    // intercept is free to modify the deque again.
                    val actions = ArrayList(bufferedActions)
                    bufferedActions.clear()
                    GestureSequenceResolution.EMIT_NATIVE_EVENT to actions
                }
            }

        if (pendingActions.isNotEmpty()) {
            // Replays the held touches in the order they arrived, now that the sequence turned out
            // to be a plain touch.
            pendingActions.forEach(Runnable::run)
            Utility.devLog(TAG, "[Suppression] resolveSequence(touch) -> forwarded ${pendingActions.size} buffered actions")
        }
        return result
    }

    /**
     * Called when cross-platform emits a touch event that already has a responder,
     * meaning it had content beneath it and would be picked up by Android View system_gesture.
     * The native duplicate must be suppressed.
     */
    private fun notifyCrossPlatformTouchHasResponder() {
        crossPlatformResponderReceived = true
        val discarded = bufferedActions.size
        bufferedActions.clear()
        // Later touches in the same sequence are no longer buffered; they are forwarded unless the
        // post-gesture window applies.
        sequenceActive = false
        Utility.devLog(TAG, "[Suppression] crossPlatformTouchWithResponder -> discarded $discarded buffered, suppressing native gesture")
    }

    /**
     * Determines whether a cross-platform touch event should be suppressed to avoid
     * a duplicate with the native Android View system_gesture.
     */
    private fun shouldSuppressCrossPlatformTouch(forward: Runnable): Boolean {
        // Null when no gesture has been emitted. For example, with an emission at 10000 ms, a
        // touch at 10600 gives 600, which falls inside 0..1000 and is suppressed, while a touch at
        // 11200 gives 1200 and is not. A negative value, such as one caused by a clock moving
        // backwards, lies outside the range.
        val timeSinceEmission =
            lastGestureEmissionTimestamp
                .takeIf { it != 0L }
                ?.let { timeProvider.millisSinceEpoch() - it }
        if (timeSinceEmission != null && timeSinceEmission in 0..SUPPRESSION_WINDOW_MS) {
            Utility.devLog(TAG, "[Suppression] shouldSuppress=true (post-emission, elapsed=${timeSinceEmission}ms)")
            return true
        }

        // Buffer touch events while gesture sequence is active.
        if (sequenceActive) {
            // The callback is kept rather than run, and resolveSequence later either replays it or
            // drops it.
            bufferedActions.add(forward)
            Utility.devLog(TAG, "[Suppression] shouldSuppress=true (buffered, queueSize=${bufferedActions.size})")
            return true
        }

        Utility.devLog(TAG, "[Suppression] shouldSuppress=false")
        return false
    }

    companion object {
        private const val TAG = "GestureSuppressionInterceptor"
        private const val SAFETY_MARGIN_MS = 300L
        private const val BRIDGE_LATENCY_MS = 200L
        /**
         * Inclusive upper bound, in milliseconds, of the post-gesture suppression window.
         */
        const val SUPPRESSION_WINDOW_MS = 1000L
        private const val INTERACTION_TYPE_TOUCH = "touch"

        /**
         * The flag must be a Boolean true, so a string value such as "true" does not qualify.
         */
        private fun isCrossPlatformTouchEvent(event: JSONObject): Boolean =
            event.opt("characteristics.has_user_interaction") == true &&
                event.optString("interaction.type", "") == INTERACTION_TYPE_TOUCH

        /**
         * A missing or empty responder name counts as no responder.
         */
        private fun hasCrossPlatformTouchResponder(event: JSONObject): Boolean =
            event.optString("ui_element.responder.detected_name", "").isNotEmpty()
    }
}
