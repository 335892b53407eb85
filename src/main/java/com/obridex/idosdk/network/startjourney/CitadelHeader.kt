/*
 * A journey request header variant that adds a nullable CitadelPayload, sent under the JSON key
 * citadel_payload, to the shared header fields, which all default to null.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName
import com.obridex.idosdk.device.model.CitadelPayload

internal data class CitadelHeader(
    override val type: String,
    @SerializedName("citadel_payload")
    val payload: CitadelPayload?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    @SerializedName("crypto_session_id")
    override val cryptoSessionId: String? = null,
    @SerializedName("echo_y")
    override val data: String? = null,
) : JourneyRequestHeader()
