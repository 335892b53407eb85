/*
 * Body sent to the assert endpoint: assertion data plus request headers.
 */
package com.obridex.idosdk.network.assertt

import com.obridex.idosdk.network.startjourney.JourneyRequestHeader

internal data class AssertPayload(
    val data: AssertionData,
    val headers: List<JourneyRequestHeader>
)
