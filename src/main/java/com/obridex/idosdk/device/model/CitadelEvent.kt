/*
 * Gson-mapped record of one device event. The type field is not a constructor parameter, so every
 * instance serializes with the fixed value from DEVICE_EVENT_TYPE.
 */
package com.obridex.idosdk.device.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class CitadelEvent(
    @SerializedName("attributes") val attributes: JsonObject?,
    @SerializedName("keyIdentifier") val keyIdentifier: String?,
    @SerializedName("sdkVersion") val sdkVersion: String?,
    @SerializedName("timestamp") val timestamp: Long
) {
    @SerializedName("type") val type: String = DEVICE_EVENT_TYPE

    companion object {
        private const val DEVICE_EVENT_TYPE = "device"
    }
}
