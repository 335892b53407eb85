package com.dynatrace.agent.useraction

import org.json.JSONObject

/**
 * Hook that lets the User Action layer inspect and update RUM events before they are
 * dispatched. Implementations may mutate the given event in place.
 */
fun interface RumEventInterceptor {
    /**
     * Nothing is returned, so any change must be made to json itself.
     */
    fun incorporateEvent(json: JSONObject)
}
