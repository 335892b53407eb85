/*
 * Lists the USB devices attached while the device acts as USB host, each paired with whether the
 * app may access it. collectOne delegates to collectUsbDevices, which returns null when the USB
 * service or its device map is unavailable.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration
import com.ts.coresdk.device.model.USBConnectedDevice
import com.ts.coresdk.device.model.USBDevices

class UsbDeviceCollector : SingleCollectable() {
    private val usbDevicesKey = TSDeviceDataAttributeKey.USBDevices

    override fun collectOne(context: Context, info: ITSModuleInfo, configuration: TSDeviceDataConfiguration): TSDeviceDataAttribute? {
        return collectUsbDevices(context, info, configuration)
    }

    override val key: TSDeviceDataAttributeKey get() {
        return this.usbDevicesKey
    }

    fun collectUsbDevices(context: Context, info: ITSModuleInfo, configuration: TSDeviceDataConfiguration): USBDevices? {
        val manager: UsbManager = context.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return null

        // Only the map's values are kept. An empty map still yields a USBDevices with an empty
        // list, unlike the null returned here.
        val deviceList: MutableCollection<UsbDevice> = manager.deviceList?.values ?: return null
        var connectedList = mutableListOf<USBConnectedDevice>()
        for (currentDevice: UsbDevice in deviceList) {
            TSLog.d(context, info, "collected usb: ${currentDevice.deviceName} ${currentDevice.productName}")
            // Permission is checked per device, so one result can mix granted and ungranted
            // devices.
            var connectedDevice: USBConnectedDevice = USBConnectedDevice(currentDevice, manager.hasPermission(currentDevice))
            connectedList.add(connectedDevice)
        }

        return USBDevices(key, connectedList)
    }
}
