/*
 * A request header that nests an optional DeviceHeader object where DeviceIdRequestHeader holds a
 * plain id string, and shares the same inherited crypto fields.
 */
package com.obridex.idosdk.network.startjourney

import com.google.gson.annotations.SerializedName

/**
 * Gson writes deviceHeader under the key device and data under echo_y, so the JSON key names
 * differ from the property names.
 */
internal data class DeviceRequestHeader(
    override val type: String,
    @SerializedName("device")
    val deviceHeader: DeviceHeader?,
    override val scheme: Int? = null,
    override val y: String? = null,
    override val iv: String? = null,
    @SerializedName("crypto_session_id")
    override val cryptoSessionId: String? = null,
    @SerializedName("echo_y")
    override val data: String? = null
) : JourneyRequestHeader()
