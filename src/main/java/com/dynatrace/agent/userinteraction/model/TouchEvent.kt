package com.dynatrace.agent.userinteraction.model

/**
 * A touch point: the action name (e.g. "ACTION_UP") and its position in the root view.
 */
data class TouchEvent(
    val name: String,
    val x: Float,
    val y: Float,
)
