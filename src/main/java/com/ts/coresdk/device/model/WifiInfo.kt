/*
 * Carries Wi-Fi connection state and an optional MAC address as one device attribute.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

data class WifiInfo(
    override val attrKey: TSDeviceDataAttributeKey,
    val isConnectedToWifi: Boolean,
    val macAddr: String?
): TSDeviceDataAttribute {
    /**
     * This attribute builds its own JSON with two keys, isConnectedToWifi and macAddr.
     */
    override fun toJSONObject(): JSONObject {
        return TSJSONObject().apply {
            put("isConnectedToWifi",  isConnectedToWifi)
            put("macAddr", macAddr)
        }
    }

}
