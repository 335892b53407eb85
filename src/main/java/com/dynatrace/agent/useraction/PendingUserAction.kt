/*
 * Holds an interaction's start time and event until a type is known; promotion copies both into an
 * ActiveUserAction with no custom name and not API-reported.
 */
package com.dynatrace.agent.useraction

import org.json.JSONObject

class PendingUserAction(
    val startTime: Long,
    val userInteractionEvent: JSONObject,
) {
    internal fun promoteToActiveUserAction(type: ActiveUserAction.Type): ActiveUserAction = ActiveUserAction(
        startTime = startTime,
        type = type,
        userInteractionEvent = userInteractionEvent,
    )
}
