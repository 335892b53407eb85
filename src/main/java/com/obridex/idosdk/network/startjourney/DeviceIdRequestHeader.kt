/*
 * A request header that carries an optional device id alongside the optional crypto fields it
 * inherits, with Gson naming the JSON keys.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * Gson writes data under the key echo_y, and deviceId and cryptoSessionId under snake_case keys.
 */
internal data class DeviceIdRequestHeader(
    override val type: String,
    @SerializedName("device_id")
    val deviceId: String?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    @SerializedName("crypto_session_id")
    override val cryptoSessionId: String? = null,
    @SerializedName("echo_y")
    override val data: String? = null
) : JourneyRequestHeader()
