/*
 * Single-value device attribute whose value is a list of SensorInfo entries.
 */
package com.ts.coresdk.device.model

data class Sensors(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: List<SensorInfo>
) : TSSingleDeviceDataAttribute<List<SensorInfo>>()
