/*
 * Turns one location reading into a JSON device attribute. Unlike the single-value attributes, it
 * implements TSDeviceDataAttribute directly and builds its own JSON object from the
 * GeolocationData fields.
 */
package com.ts.coresdk.device.model

import com.ts.coresdk.geolocation.model.GeolocationData

import org.json.JSONObject

data class Geolocation(
    override val attrKey: TSDeviceDataAttributeKey,
    val locationData: GeolocationData
) :
    TSDeviceDataAttribute {

    /**
     * Copies each GeolocationData field into a TSJSONObject under a fixed key, so the output
     * always uses these eight keys.
     */
    override fun toJSONObject(): JSONObject {
        val jsonObject = TSJSONObject()
        val recordedAt = locationData.recordedAt
        jsonObject.put("latitude", locationData.latitude)
        jsonObject.put("longitude", locationData.longitude)
        jsonObject.put("altitude", locationData.altitude)
        jsonObject.put("accuracy", locationData.accuracy)
        jsonObject.put("recorded_at", recordedAt)
        jsonObject.put("provider", locationData.provider)
        jsonObject.put("error", locationData.error)
        jsonObject.put("permissions", locationData.permissions)
        return jsonObject
    }
}
