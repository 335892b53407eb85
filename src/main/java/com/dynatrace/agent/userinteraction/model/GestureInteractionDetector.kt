package com.dynatrace.agent.userinteraction.model

import android.view.MotionEvent
import kotlin.math.abs
import kotlin.math.hypot

/**
 * Collects the pointer positions of one DOWN..UP sequence and tells a gesture (a finger moved
 * further than MIN_DISTANCE_PX, or more than one finger) from a plain touch.
 */
class GestureInteractionDetector {
    private val positions = ArrayList<GesturePosition>()
    private var downTimestamp = 0L
    private var maxPointers = 0

    fun onActionDown(event: MotionEvent, timestamp: Long) {
        reset()
        downTimestamp = timestamp
        record(event, timestamp)
    }

    fun onActionPointerDown(event: MotionEvent, timestamp: Long) = record(event, timestamp)

    fun onActionPointerUp(event: MotionEvent, timestamp: Long) = record(event, timestamp)

    fun onActionMove(event: MotionEvent, timestamp: Long) = record(event, timestamp)

    /**
     * Returns the sequence's duration in ms.
     */
    fun onActionUp(event: MotionEvent, timestamp: Long): Long {
        record(event, timestamp)
        return timestamp - downTimestamp
    }

    fun buildGesturePositions(): List<GesturePosition> = positions.toList()

    fun isGesture(): Boolean = maxPointers > 1 || maxTravel() > MIN_DISTANCE_PX

    /**
     * (direction, type) of the first finger's travel: "left"/"right"/"up"/"down" and
     * "swipe" for one finger, "multi_finger_swipe" for more.
     */
    fun classify(): Pair<String, String> {
        val first = positions.filter { it.pointerId == positions.firstOrNull()?.pointerId }
        val dx = if (first.isEmpty()) 0f else first.last().x - first.first().x
        val dy = if (first.isEmpty()) 0f else first.last().y - first.first().y
        val direction =
            if (abs(dx) >= abs(dy)) {
                if (dx < 0) "left" else "right"
            } else {
                if (dy < 0) "up" else "down"
            }
        return direction to if (maxPointers > 1) "multi_finger_swipe" else "swipe"
    }

    fun reset() {
        positions.clear()
        downTimestamp = 0L
        maxPointers = 0
    }

    private fun record(event: MotionEvent, timestamp: Long) {
        maxPointers = maxOf(maxPointers, event.pointerCount)
        for (i in 0 until event.pointerCount) {
            positions.add(GesturePosition(event.getPointerId(i), event.getX(i), event.getY(i), timestamp))
        }
    }

    private fun maxTravel(): Float =
        positions.groupBy { it.pointerId }.values.maxOfOrNull { track ->
            hypot(track.last().x - track.first().x, track.last().y - track.first().y)
        } ?: 0f

    private companion object {
        const val MIN_DISTANCE_PX = 48f
    }
}
