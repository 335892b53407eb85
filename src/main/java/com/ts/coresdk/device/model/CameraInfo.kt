/*
 * Records a list of camera ids and a string map of camera orientations, then writes both as named
 * fields of one JSON object.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

data class CameraInfo(
    override val attrKey: TSDeviceDataAttributeKey,
    val camerasListIds: List<String>,
    val camerasOrientation: Map<String, String>,
) : TSDeviceDataAttribute {
    override fun toJSONObject(): JSONObject = TSJSONObject().apply {
        put("camerasListIds", camerasListIds)
        put("camerasOrientation", camerasOrientation)
    }
}
