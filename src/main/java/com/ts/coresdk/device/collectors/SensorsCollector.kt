/*
 * Lists the sensors the device reports as one Sensors attribute. collectSensors looks up
 * SensorManager with a safe cast and, if the manager is present, wraps each sensor from
 * getSensorList(TYPE_ALL) in a SensorInfo, in the order returned. If the service is missing it
 * returns null, which collectOne passes on unchanged as a nullable attribute.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.SensorInfo
import com.ts.coresdk.device.model.Sensors
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

class SensorsCollector : SingleCollectable() {
    override val key: TSDeviceDataAttributeKey = TSDeviceDataAttributeKey.Sensors

    override fun collectOne(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttribute? {
        return collectSensors(context, tsModuleInfo, configuration)
    }

    fun collectSensors(
        context: Context,
        tsModuleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): Sensors? {
        // as? yields null instead of throwing when the service is unavailable.
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        if (sensorManager != null) {
            val currentSensors = sensorManager.getSensorList(Sensor.TYPE_ALL)
            val values = ArrayList<SensorInfo>()
            for (sensor in currentSensors) {
                values.add(SensorInfo(sensor))
            }
            // A device that reports no sensors still gets a Sensors attribute, holding an empty
            // list.
            return Sensors(key, values)
        }
        return null
    }
}
