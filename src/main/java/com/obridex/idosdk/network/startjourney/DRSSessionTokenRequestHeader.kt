/*
 * A journey request header variant that nests a nullable DRSSessionTokenHeader under
 * drs_session_token; the other shared fields default to null.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

internal data class DRSSessionTokenRequestHeader(
    override val type: String,
    @SerializedName("drs_session_token")
    val drsSessionToken: DRSSessionTokenHeader?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    @SerializedName("crypto_session_id")
    override val cryptoSessionId: String? = null,
    @SerializedName("echo_y")
    override val data: String? = null,
) : JourneyRequestHeader()
