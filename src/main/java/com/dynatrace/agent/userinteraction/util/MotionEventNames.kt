package com.dynatrace.agent.userinteraction.util

import android.view.MotionEvent

/**
 * "ACTION_UP", "ACTION_DOWN", ... for the event's masked action.
 */
fun getActionName(event: MotionEvent): String = MotionEvent.actionToString(event.actionMasked)
