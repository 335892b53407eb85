/*
 * Poll request body: PollData plus the journey request headers.
 */
package com.obridex.idosdk.network.poll

import com.obridex.idosdk.network.startjourney.JourneyRequestHeader

data class PollPayload(
    val data: PollData,
    val headers: List<JourneyRequestHeader>
)
