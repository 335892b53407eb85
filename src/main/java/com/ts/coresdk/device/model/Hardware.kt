/*
 * Pairs an attribute key with the hardware value, kept as a nullable string.
 */
package com.ts.coresdk.device.model

data class Hardware(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
