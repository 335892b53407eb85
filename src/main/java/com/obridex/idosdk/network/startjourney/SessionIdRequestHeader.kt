/*
 * A journey request header that names a session; only type and sessionId must be passed, and the
 * crypto fields default to null.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * Gson writes cryptoSessionId as crypto_session_id and data as echo_y.
 */
data class SessionIdRequestHeader(
    override val type: String,
    @SerializedName("session_id") val sessionId: String?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    @SerializedName("crypto_session_id") override val cryptoSessionId: String? = null,
    @SerializedName("echo_y") override val data: String? = null
) : JourneyRequestHeader()
