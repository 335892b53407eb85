/*
 * Pairs journey data with the request headers sent alongside it.
 */
package com.obridex.idosdk.network.startjourney

data class StartJourneyPayload(
    val data: JourneyData,
    val headers: List<JourneyRequestHeader>
)
