/*
 * Pairs an attribute key with one nullable string model value.
 */
package com.ts.coresdk.device.model

data class DeviceModel(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
