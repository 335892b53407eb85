/*
 * Turns the MotionEvents of a root view into at most one touch or gesture report per finger
 * sequence. State moves from Idle to Tracking on down and to Pending on up. It returns to Idle
 * when a view click, a clickable Compose hit, the next down, a cancel or a delay of
 * NO_INTERACTION_DELAY settles the sequence. These settling paths call resolveSequence on the
 * native gesture coordinator, and that call decides whether the native report is still made.
 * Compose touch data arrives separately through onComposeTouch and is attached when the finger
 * goes up.
 */
package com.dynatrace.agent.userinteraction.handler

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent
import com.dynatrace.agent.userinteraction.NativeGestureCoordinator
import com.dynatrace.agent.userinteraction.model.GestureSequenceResolution
import com.dynatrace.agent.userinteraction.model.SequenceState
import com.dynatrace.agent.userinteraction.model.TouchEvent
import com.dynatrace.agent.userinteraction.model.asPending
import com.dynatrace.agent.userinteraction.model.asTracking
import com.dynatrace.agent.userinteraction.util.RectHelper
import com.dynatrace.agent.userinteraction.util.UptimeToEpochConverter
import com.dynatrace.agent.userinteraction.util.getActionName
import com.dynatrace.agent.util.CoroutineHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class FingerInteractionCoordinator(
    coroutineScope: CoroutineScope,
    private val touchHandler: TouchUserInteractionHandler,
    private val gestureHandler: GestureUserInteractionHandler,
    private val uptimeToEpochConverter: UptimeToEpochConverter,
    private val nativeGestureCoordinator: NativeGestureCoordinator,
    private val rectHelper: RectHelper,
) : CoroutineHandler(coroutineScope) {
    internal var state: SequenceState = SequenceState.Idle
        private set
    /**
     * Delayed job that emits a Pending result; it is cancelled when a click, a cancel or the next
     * down settles the sequence first.
     */
    private var pendingJob: Job? = null
    /**
     * Latest Compose touch, consumed and cleared at the next tracked up.
     */
    private var pendingComposeEvent: ComposeTouchEvent? = null

    fun onMotionEvent(
        rootView: View,
        event: MotionEvent,
    ) {
        // Events from a root that is not a ViewGroup are ignored completely, so the state does not
        // change.
        if (rootView !is ViewGroup) return

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The previous sequence's pending result is emitted and resolved before the new
                // sequence is recorded as started.
                flushPending()
                // eventTime is in uptime milliseconds and is converted to epoch time for
                // reporting.
                val downTimestamp = uptimeToEpochConverter.uptimeToEpochMs(event.eventTime)
                state = SequenceState.Tracking(rootView, downTimestamp)
                nativeGestureCoordinator.recordSequenceStart()
                gestureHandler.onMotionEvent(event)
                touchHandler.logRawEvent(event)
            }

            // Pointer changes feed only the gesture detector and are not logged as raw touch
            // events.
            MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_UP,
            -> {
                gestureHandler.onMotionEvent(event)
            }

            MotionEvent.ACTION_MOVE -> {
                gestureHandler.onMotionEvent(event)
                touchHandler.logRawEvent(event)
            }

            MotionEvent.ACTION_UP -> {
                touchHandler.logRawEvent(event)
                handleActionUp(event)
            }

            MotionEvent.ACTION_CANCEL -> {
                // A cancelled sequence produces no report, but it is still resolved as a
                // non-gesture.
                pendingJob?.cancel()
                state = SequenceState.Idle
                gestureHandler.reset()
                nativeGestureCoordinator.resolveSequence(false)
            }
        }
    }

    fun onViewClick(view: View) {
        // Acts only while a result is Pending, that is, for a click arriving within the delay
        // after up; unlike the timed path, it passes the clicked view as the target.
        val pending = state.asPending() ?: return
        val rootView = view.rootView

        if (rootView !is ViewGroup) return

        // The job is cancelled first so the delayed path cannot report the same sequence a second
        // time.
        pendingJob?.cancel()
        state = SequenceState.Idle
        nativeGestureCoordinator.resolveSequence(false)
        touchHandler.emit(pending.upEvent, rootView, view, pending.composeEvent, pending.upTimestamp)
    }

    fun onComposeTouch(composeTouchEvent: ComposeTouchEvent) {
        pendingComposeEvent = composeTouchEvent
    }

    private fun handleActionUp(event: MotionEvent) {
        val tracking = state.asTracking()
        // An up without a tracked down, for example after a cancel, only clears the detector.
        if (tracking == null) {
            gestureHandler.reset()
            return
        }

        val upEvent =
            TouchEvent(
                name = getActionName(event),
                x = event.getX(0),
                y = event.getY(0),
            )
        // Must run before isGesture and buildGesture, because the detector uses the up to finish
        // its data.
        val durationMs = gestureHandler.onActionUp(event)
        // The pending Compose event is consumed here exactly once, whether or not it turns out
        // clickable.
        val composeEvent =
            pendingComposeEvent
                ?.let { pending ->
                    pendingComposeEvent = null
                    pending.withClickable(upEvent)
                }
        val upTimestamp = uptimeToEpochConverter.uptimeToEpochMs(event.eventTime)

        // A clickable Compose hit is reported immediately as a touch, skipping both the delay and
        // gesture classification.
        if (composeEvent?.clickableElementInfo != null) {
            gestureHandler.reset()
            state = SequenceState.Idle
            nativeGestureCoordinator.resolveSequence(false)
            touchHandler.emit(upEvent, tracking.rootView, null, composeEvent, upTimestamp)
            return
        }

        val pendingState =
            if (gestureHandler.isGesture()) {
                SequenceState.Pending.Gesture(
                    interaction = gestureHandler.buildGesture(durationMs),
                    durationMs = durationMs,
                    downTimestamp = tracking.downTimestamp,
                    upTimestamp = upTimestamp,
                    upEvent = upEvent,
                    rootView = tracking.rootView,
                    composeEvent = composeEvent,
                )
            } else {
                SequenceState.Pending.Touch(
                    downTimestamp = tracking.downTimestamp,
                    upTimestamp = upTimestamp,
                    upEvent = upEvent,
                    rootView = tracking.rootView,
                    composeEvent = composeEvent,
                )
            }

        // Runs only after buildGesture has read the detector, because reset clears the collected
        // data.
        gestureHandler.reset()
        state = pendingState

        pendingJob =
            launchWithDelay(NO_INTERACTION_DELAY) {
                state.asPending()?.let { pending ->
                    state = SequenceState.Idle
                    emit(pending)
                }
            }
    }

    private fun flushPending() {
        pendingJob?.cancel()
        state.asPending()?.let { pending ->
            state = SequenceState.Idle
            emit(pending)
        }
    }

    private fun emit(pending: SequenceState.Pending) {
        val isGesture = pending is SequenceState.Pending.Gesture
        val resolution = nativeGestureCoordinator.resolveSequence(isGesture)

        // When the coordinator asks to skip, neither a touch nor a gesture is reported for this
        // sequence.
        if (resolution == GestureSequenceResolution.SKIP_NATIVE_EVENT) {
            return
        }

        when (pending) {
            is SequenceState.Pending.Touch -> {
                touchHandler.emit(
                    pending.upEvent,
                    pending.rootView,
                    null,
                    pending.composeEvent,
                    pending.upTimestamp,
                )
            }

            is SequenceState.Pending.Gesture -> {
                gestureHandler.emit(pending.interaction, pending.durationMs, pending.downTimestamp)
            }
        }
    }

    /**
     * Returns the receiver unchanged unless its hit element is clickable and its area contains the
     * up point; otherwise it returns a copy with clickableElementInfo set.
     */
    private fun ComposeTouchEvent.withClickable(upEvent: TouchEvent): ComposeTouchEvent {
        val clickableInfo =
            hitElementInfo
                .takeIf { it.isClickable }
                ?.takeIf { rectHelper.contains(it.area, upEvent.x, upEvent.y) }
        return clickableInfo?.let { copy(clickableElementInfo = it) } ?: this
    }

    companion object {
        const val NO_INTERACTION_DELAY = 500L
    }
}
