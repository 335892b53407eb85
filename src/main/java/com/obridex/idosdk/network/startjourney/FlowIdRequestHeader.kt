/*
 * Journey request header that carries a flow identifier alongside the type and crypto fields
 * shared with other headers.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * Only type and flowId must be passed; the crypto fields default to null, and data maps to the
 * echo_y key.
 */
data class FlowIdRequestHeader(
    override val type: String,
    @SerializedName("flow_id") val flowId: String?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    @SerializedName("crypto_session_id") override val cryptoSessionId: String? = null,
    @SerializedName("echo_y") override val data: String? = null,
) : JourneyRequestHeader()
