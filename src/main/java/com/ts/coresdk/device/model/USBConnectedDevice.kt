/*
 * Wraps a UsbDevice with a permission flag and turns selected device fields into a JSON object.
 */
package com.ts.coresdk.device.model

import android.hardware.usb.UsbDevice

import org.json.JSONObject

data class USBConnectedDevice(
    val device: UsbDevice,
    val hasPermission: Boolean
): JsonConvertible {
    override fun toJson(): JSONObject {
        return JSONObject().apply {
            put("id", device.deviceId)
            put("productName", device.productName)
            put("vendorId", device.vendorId)
            put("deviceName", device.deviceName)
            // The serial is read only with permission; otherwise null is put, which org.json
            // treats as removing the key.
            put("deviceSerial", if (hasPermission) device.serialNumber else null)
            put("manufacturer", device.manufacturerName)
        }
    }
}
