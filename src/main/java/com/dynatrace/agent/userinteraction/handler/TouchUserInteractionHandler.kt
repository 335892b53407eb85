/*
 * Logs raw motion events and, for a tap, builds one JSON touch event, which it logs and passes to
 * the tracker. emit picks the element name and writes it with the tap's action name and position.
 * It also records whether the name came from the view side or the Compose side.
 */
package com.dynatrace.agent.userinteraction.handler

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent
import com.dynatrace.agent.userinteraction.model.TouchEvent
import com.dynatrace.agent.userinteraction.util.UserInteractionLogger
import com.dynatrace.agent.userinteraction.util.UserInteractionTracker
import org.json.JSONObject

/**
 * Turns a finished tap into a touch interaction event: the touched element is the clicked view,
 * else the clickable Compose element, else the element Compose hit, else the root view.
 */
class TouchUserInteractionHandler(
    private val userInteractionLogger: UserInteractionLogger,
    private val userInteractionTracker: UserInteractionTracker,
) : UserInteractionHandler {
    fun logRawEvent(event: MotionEvent) {
        userInteractionLogger.logRawEvent(event)
    }

    fun emit(
        touchEvent: TouchEvent,
        rootView: ViewGroup,
        view: View?,
        composeTouchEvent: ComposeTouchEvent?,
        timestamp: Long,
    ) {
        // A clicked view's name wins even when Compose data exists. With no view and a Compose
        // event whose clickable and hit infos both lack a name, the root view's name is used.
        val name =
            view?.let { viewName(it) }
                ?: composeTouchEvent?.clickableElementInfo?.name
                ?: composeTouchEvent?.hitElementInfo?.name
                ?: viewName(rootView)
        userInteractionLogger.logTouchUserInteraction(touchEvent, name)
        // name_origin is "view" whenever a view was given or there is no Compose event. With a
        // Compose event but no view it is "compose", even when the name fell through to the root
        // view.
        val json =
            JSONObject()
                .put("characteristics.has_user_interaction", true)
                .put("interaction.type", "touch")
                .put("interaction.touch.action", touchEvent.name)
                .put("interaction.touch.x", touchEvent.x.toDouble())
                .put("interaction.touch.y", touchEvent.y.toDouble())
                .put("ui_element.detected_name", name)
                .put("ui_element.name_origin", if (view != null || composeTouchEvent == null) "view" else "compose")
        // A tap is tracked with duration 0 and the caller's timestamp as its start.
        userInteractionTracker.track(json, 0L, timestamp)
    }

    /**
     * The view id's resource entry name is used, e.g. "btn_continue". When the id is NO_ID,
     * resources are null or the lookup throws, the class's simple name is used instead.
     */
    private fun viewName(view: View): String =
        if (view.id != View.NO_ID && view.resources != null) {
            runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault(view.javaClass.simpleName)
        } else {
            view.javaClass.simpleName
        }
}
