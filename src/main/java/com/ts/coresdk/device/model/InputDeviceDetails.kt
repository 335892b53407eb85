/*
 * Turns an Android InputDevice into a JSON record of its product ID, vendor ID, name and toString
 * description, for the InputDevices list.
 */
package com.ts.coresdk.device.model

import android.view.InputDevice

import org.json.JSONObject

data class InputDeviceDetails(val device: InputDevice) : JsonConvertible {

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("deviceProductId", device.productId)
            put("vendorId", device.vendorId)
            put("deviceName", device.name)
            put("description", device.toString())
        }
    }
}
