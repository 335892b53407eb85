/*
 * Wraps an Android Sensor and copies its name, vendor, version, type, range, resolution, power,
 * minimum delay and id into a plain JSONObject via toJson.
 */
package com.ts.coresdk.device.model

import android.hardware.Sensor

import org.json.JSONObject

data class SensorInfo(val sensor: Sensor) : JsonConvertible{

    override fun toJson(): JSONObject {
        return JSONObject().also {
            it.put("name", sensor.name)
            it.put("vendor", sensor.vendor)
            it.put("version", sensor.version)
            // Integer that matches one of the Android Sensor.TYPE_* constants.
            it.put("type", sensor.type)
            it.put("maxRange", sensor.maximumRange)
            it.put("resolution", sensor.resolution)
            it.put("power", sensor.power)
            it.put("minDelay", sensor.minDelay)
            it.put("id", sensor.id)
        }
    }
}
