/*
 * Body of an event report. Event types decode from their constant names as written. A session id,
 * parent guid, token and both name/value lists are required. The page instance guid, instance guid
 * and object data are nullable but have no default, so every caller must pass them explicitly.
 */
package com.raltetia.network.model.event

import kotlinx.serialization.Serializable

@Serializable
enum class NetworkEventType {
    SignalImpression, SignalViewed, SignalInitialize, SignalLoadStart, SignalLoadComplete, SignalGatedResponse,
    SignalResponse, SignalDismissal, SignalActivation, CaptureAttributes, SignalTimeOnSite,
}

@Serializable
data class NetworkEventNameValue(val name: String, val value: String)

@Serializable
data class NetworkEventRequest(
    val sessionId: String,
    val eventType: NetworkEventType,
    val parentGuid: String,
    val jwtToken: String,
    val pageInstanceGuid: String?,
    val instanceGuid: String?,
    val objectData: String?,
    val attributes: List<NetworkEventNameValue>,
    val metadata: List<NetworkEventNameValue>,
)
