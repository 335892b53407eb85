/*
 * Pairs an attribute key with a nullable version string as the GlesVersion attribute.
 */
package com.ts.coresdk.device.model

data class GlesVersion(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
