/*
 * Signature and platform device id; Gson serialises them under these property names.
 */
package com.obridex.idosdk

data class DeviceValidationData(val signature: String, val platform_device_id: String)
