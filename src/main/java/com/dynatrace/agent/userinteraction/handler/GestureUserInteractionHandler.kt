/*
 * Wraps a gesture detector that collects one finger sequence's motion events and turns its
 * positions and classification into a GestureUserInteraction. The interaction is logged and
 * tracked only when server configuration allows. Callers feed events through onMotionEvent, end
 * the sequence with onActionUp, optionally build and emit the gesture, and then call reset before
 * the next sequence.
 */
package com.dynatrace.agent.userinteraction.handler

import android.view.MotionEvent
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.agent.userinteraction.model.GestureInteractionDetector
import com.dynatrace.agent.userinteraction.model.GestureUserInteraction
import com.dynatrace.agent.userinteraction.model.toJSONObject
import com.dynatrace.agent.userinteraction.util.UserInteractionLogger
import com.dynatrace.agent.userinteraction.util.UserInteractionTracker
import com.dynatrace.android.agent.util.Utility

class GestureUserInteractionHandler(
    private val userInteractionLogger: UserInteractionLogger,
    private val userInteractionTracker: UserInteractionTracker,
    private val serverConfigurationDataSource: ServerConfigurationDataSource,
) : UserInteractionHandler {
    private val detector = GestureInteractionDetector()

    fun isGesture(): Boolean = detector.isGesture()

    fun onMotionEvent(event: MotionEvent) {
        // The detector works in the event's uptime base; ACTION_UP is not handled here but through
        // onActionUp, which also returns the duration.
        val timestamp = event.eventTime
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> detector.onActionDown(event, timestamp)
            MotionEvent.ACTION_POINTER_DOWN -> detector.onActionPointerDown(event, timestamp)
            MotionEvent.ACTION_POINTER_UP -> detector.onActionPointerUp(event, timestamp)
            MotionEvent.ACTION_MOVE -> detector.onActionMove(event, timestamp)
        }
    }

    fun onActionUp(event: MotionEvent): Long = detector.onActionUp(event, event.eventTime)

    fun buildGesture(durationMs: Long): GestureUserInteraction {
        val positions = detector.buildGesturePositions()
        val (direction, type) = detector.classify()
        // Counts distinct pointer ids among the positions; for example, ids 0, 0, 1 and 1 give 2
        // fingers.
        val fingerCount = positions.map { it.pointerId }.distinct().size
        return GestureUserInteraction(
            position = positions,
            direction = direction,
            type = type,
            duration = durationMs,
            fingerCount = fingerCount,
        )
    }

    fun emit(
        interaction: GestureUserInteraction,
        durationMs: Long,
        startTimestamp: Long,
    ) {
        // The configuration is checked at emit time, so a gesture built while tracking was enabled
        // is dropped if tracking is disabled by then, and nothing is logged or tracked.
        if (!serverConfigurationDataSource.serverConfiguration.isGestureUserInteractionEnabled) {
            Utility.devLog(
                "dtxUserInteraction",
                "Gesture User Interaction cannot be tracked, userInteractions config disabled",
            )
            return
        }
        userInteractionLogger.logGestureUserInteraction(interaction)
        userInteractionTracker.track(interaction.toJSONObject(), durationMs, startTimestamp)
    }

    fun reset() {
        // Clears the detector's collected data so the next sequence starts empty.
        detector.reset()
    }
}
