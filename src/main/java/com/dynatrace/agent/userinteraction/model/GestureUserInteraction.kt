/*
 * Data classes for a recognised gesture and its sampled finger positions, and the conversion of a
 * gesture to its JSON interaction event.
 */
package com.dynatrace.agent.userinteraction.model

import org.json.JSONArray
import org.json.JSONObject

/**
 * One sampled finger position of a gesture.
 */
data class GesturePosition(
    val pointerId: Int,
    val x: Float,
    val y: Float,
    val timestamp: Long,
)

data class GestureUserInteraction(
    val position: List<GesturePosition>,
    val direction: String,
    val type: String,
    val duration: Long,
    val fingerCount: Int,
)

fun GestureUserInteraction.toJSONObject(): JSONObject {
    val positions = JSONArray()
    position.forEach {
        // Each sample becomes one array entry, and the float coordinates are widened to double for
        // JSONObject.put.
        positions.put(JSONObject().put("pointer_id", it.pointerId).put("x", it.x.toDouble()).put("y", it.y.toDouble()).put("time", it.timestamp))
    }
    /**
     * Carries the same characteristics flag as touch events, with interaction.type "gesture" and
     * the whole positions array nested under one key.
     */
    return JSONObject()
        .put("characteristics.has_user_interaction", true)
        .put("interaction.type", "gesture")
        .put("interaction.gesture.type", type)
        .put("interaction.gesture.direction", direction)
        .put("interaction.gesture.finger_count", fingerCount)
        .put("interaction.gesture.duration", duration)
        .put("interaction.gesture.positions", positions)
}
