/*
 * Contract for device attributes: an optional key plus JSON serialization that may throw
 * JSONException.
 */
package com.ts.coresdk.device.model

import org.json.JSONException
import org.json.JSONObject

interface TSDeviceDataAttribute {
    val attrKey: TSDeviceDataAttributeKey?
    @kotlin.jvm.Throws(JSONException::class)
    fun toJSONObject(): JSONObject
}
