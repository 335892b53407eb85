/*
 * Enumerates the input devices the system knows of and returns details of each as one device data
 * attribute. collectInputDevices walks the current device ids and resolves each one to an
 * InputDevice. It builds one InputDeviceDetails for every id that still resolves. collectOne
 * delegates to it.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.view.InputDevice
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.InputDeviceDetails
import com.ts.coresdk.device.model.InputDevices
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

class InputDevicesCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.InputDevices

    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectInputDevices(context, info, configuration)
    }

    /**
     * Collects connected input devices metadata.
     */
    fun collectInputDevices(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): InputDevices {
        val inputDeviceDetailsList: MutableList<InputDeviceDetails> = mutableListOf()
        // The ids are a snapshot taken at this moment, so a device can disconnect before getDevice
        // is called for it.
        val deviceIds = InputDevice.getDeviceIds()

        deviceIds.forEach { deviceId ->
            val inputDevice = InputDevice.getDevice(deviceId)
            // getDevice returns null for an id with no device. Such ids are skipped rather than
            // failing the collection, and with no devices the list is simply empty.
            if (inputDevice != null) {
                val inputDeviceDetails = InputDeviceDetails(inputDevice)
                inputDeviceDetailsList.add(inputDeviceDetails)
            }
        }

        return InputDevices(
            key,
            inputDeviceDetailsList
        )
    }
}
