/*
 * Request header that carries a uid alongside the crypto fields of JourneyRequestHeader. Gson maps
 * cryptoSessionId to crypto_session_id and data to echo_y.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * scheme, y, iv, cryptoSessionId and data default to null; uid must be given but may be null.
 */
data class UidRequestHeader(
    override val type: String,
    @SerializedName("uid") val uid: String?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    @SerializedName("crypto_session_id") override val cryptoSessionId: String? = null,
    @SerializedName("echo_y") override val data: String? = null
) : JourneyRequestHeader()
