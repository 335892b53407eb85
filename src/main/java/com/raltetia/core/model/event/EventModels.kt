/*
 * Data for an event request: session, event type from a fixed signal set, parent guid, token,
 * optional page, instance and object data, and name-value lists for attributes and metadata.
 */
package com.raltetia.core.model.event

enum class EventTypeModel {
    SignalImpression, SignalViewed, SignalInitialize, SignalLoadStart, SignalLoadComplete, SignalGatedResponse,
    SignalResponse, SignalDismissal, SignalActivation, CaptureAttributes, SignalTimeOnSite,
}

data class EventNameValueModel(val name: String, val value: String)

data class EventRequestModel(
    val sessionId: String,
    val eventType: EventTypeModel,
    val parentGuid: String,
    val token: String,
    val pageInstanceGuid: String?,
    val instanceGuid: String?,
    val objectData: String?,
    val attributes: List<EventNameValueModel>,
    val metadata: List<EventNameValueModel>,
)
