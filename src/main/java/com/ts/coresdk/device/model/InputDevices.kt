/*
 * Pairs an attribute key with the list of InputDeviceDetails, each of which converts itself to
 * JSON.
 */
package com.ts.coresdk.device.model

data class InputDevices(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: List<InputDeviceDetails>
) : TSSingleDeviceDataAttribute<List<InputDeviceDetails>>()
