package com.dynatrace.agent

import com.dynatrace.agent.di.SessionInfo
import org.json.JSONObject

/**
 * Receives every finished RUM event together with the session it belongs to.
 */
fun interface OneAgentEventDispatcher {
    fun dispatchEvent(event: JSONObject, sessionInfo: SessionInfo)
}
