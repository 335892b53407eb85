package com.dynatrace.agent.userinteraction.util

import org.json.JSONObject

/**
 * Takes a finished user interaction event, its duration and its epoch start time.
 */
fun interface UserInteractionTracker {
    fun track(event: JSONObject, durationMs: Long, startTimestamp: Long)
}
