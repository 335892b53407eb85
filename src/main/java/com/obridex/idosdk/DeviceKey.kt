/*
 * Platform device id and key, nested in DeviceRegisterInput for Gson serialisation.
 */
package com.obridex.idosdk

data class DeviceKey(
    val platform_device_id: String,
    val platform_device_key: String
)
