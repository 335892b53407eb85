package com.ts.coresdk.device.model

import org.json.JSONObject

/**
 * Every field but attrKey defaults to null, so a Battery can be built holding only the readings
 * that were actually obtained.
 */
data class Battery(
    override val attrKey: TSDeviceDataAttributeKey,

    /** Whether the device is charging */
    val charging: Boolean? = null,

    /** The current battery level */
    val level: Int? = null,

    /** The battery health status */
    val health: String? = null,

    /** The current battery temperature */
    val temperature: Int? = null,

    /** The current battery voltage */
    val voltage: Int? = null,

    /** The maximum battery level */
    val scale: Int? = null,

    /** The plugged charging status */
    val plugged: String? = null,

    /** Whether a battery is present */
    val isPresent: Boolean? = null,

    /** Battery capacity */
    val capacity: Double? = null
) : TSDeviceDataAttribute {

    /**
     * Each field goes out under a key matching its property name, so renaming a property does not
     * change the JSON.
     */
    override fun toJSONObject(): JSONObject {
        val json = TSJSONObject()
        json.put("charging", charging)
        json.put("level", level)
        json.put("health", health)
        json.put("temperature", temperature)
        json.put("voltage", voltage)
        json.put("scale", scale)
        json.put("plugged", plugged)
        json.put("isPresent", isPresent)
        json.put("capacity", capacity)
        return json
    }

}
