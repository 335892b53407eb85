/*
 * Pairs an attribute key with one nullable string device value.
 */
package com.ts.coresdk.device.model

data class Device(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
