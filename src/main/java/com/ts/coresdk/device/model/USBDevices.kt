/*
 * Holds a list of USB device wrappers under one attribute key.
 */
package com.ts.coresdk.device.model

data class USBDevices(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: List<USBConnectedDevice>
) : TSSingleDeviceDataAttribute<List<USBConnectedDevice>>()
