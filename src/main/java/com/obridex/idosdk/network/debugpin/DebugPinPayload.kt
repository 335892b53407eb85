package com.obridex.idosdk.network.debugpin

import com.obridex.idosdk.network.startjourney.JourneyRequestHeader
import org.json.JSONObject

/**
 * Represents the payload sent to the debug pin provider.
 *
 * @param data The request data as a JSONObject
 * @param headers Request headers included in the payload
 */
data class DebugPinPayload(val data: JSONObject = JSONObject(), val headers: List<JourneyRequestHeader>)
