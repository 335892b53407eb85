package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * The token object is nullable, so the header can carry just the type; the remaining fields
 * default to null.
 */
internal data class DRSSessionTokenRequestHeader(
    override val type: String,
    @SerializedName("drs_session_token")
    val drsSessionToken: DRSSessionTokenHeader?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    override val cryptoSessionId: String? = null,
    override val data: String? = null,
) : JourneyRequestHeader()
