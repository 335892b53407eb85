/*
 * Gson body naming the client and device, with an optional user and event list. sdkPlatform is
 * fixed and cannot be set through the constructor.
 */
package com.obridex.idosdk.device.model

import com.google.gson.annotations.SerializedName

data class CitadelPayloadData(
    @SerializedName("clientId") val clientId: String,
    @SerializedName("deviceId") val deviceId: String,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("events") val events: List<CitadelEvent>?
) {
    @SerializedName("sdkPlatform") val sdkPlatform: String = "android"
}
