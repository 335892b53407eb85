/*
 * Pairs the Id attribute key with a nullable string value for the device.
 */
package com.ts.coresdk.device.model

data class Id(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
