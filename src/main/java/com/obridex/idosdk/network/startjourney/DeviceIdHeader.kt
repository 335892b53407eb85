/*
 * Holds a device id, whose type defaults to the string "device_id".
 */
package com.obridex.idosdk.network.startjourney

internal data class DeviceIdHeader(
    val device_id: String,
    val type: String = "device_id"
)
