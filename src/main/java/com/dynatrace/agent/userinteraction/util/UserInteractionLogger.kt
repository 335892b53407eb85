/*
 * Writes developer log lines under one tag for raw motion events, taps and gestures, each
 * formatted from the event's fields.
 */
package com.dynatrace.agent.userinteraction.util

import android.view.MotionEvent
import com.dynatrace.agent.userinteraction.model.GestureUserInteraction
import com.dynatrace.agent.userinteraction.model.TouchEvent
import com.dynatrace.android.agent.util.Utility

/**
 * Developer log of the interactions the agent sees.
 */
class UserInteractionLogger {
    fun logRawEvent(event: MotionEvent) {
        // event.x and event.y are the first pointer's coordinates only.
        Utility.devLog(TAG, "${getActionName(event)} at (${event.x}, ${event.y})")
    }

    fun logTouchUserInteraction(touch: TouchEvent, elementName: String?) {
        // elementName may be null, and the template then prints "null".
        Utility.devLog(TAG, "touch ${touch.name} at (${touch.x}, ${touch.y}) on $elementName")
    }

    fun logGestureUserInteraction(interaction: GestureUserInteraction) {
        Utility.devLog(TAG, "gesture ${interaction.type} ${interaction.direction}, ${interaction.fingerCount} finger(s), ${interaction.duration} ms")
    }

    private companion object {
        const val TAG = "dtxUserInteraction"
    }
}
