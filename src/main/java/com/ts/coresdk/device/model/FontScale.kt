/*
 * Pairs an attribute key with the font scale, kept as a nullable string.
 */
package com.ts.coresdk.device.model

data class FontScale(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) :  TSSingleDeviceDataAttribute<String?>()
