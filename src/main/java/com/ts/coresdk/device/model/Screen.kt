/*
 * Device attribute holding optional full and available screen height and width; toJSONObject
 * writes each into a TSJSONObject under its property name.
 */
package com.ts.coresdk.device.model

import org.json.JSONObject

data class Screen(
    override val attrKey: TSDeviceDataAttributeKey,
    val height: Int? = null,
    val width: Int? = null,
    val availHeight: Int? = null,
    val availWidth: Int? = null
) : TSDeviceDataAttribute {

    override fun toJSONObject(): JSONObject {
        return TSJSONObject().also {
            it.put("height", height)
            it.put("width", width)
            it.put("availHeight", availHeight)
            it.put("availWidth", availWidth)
        }
    }
}
