/*
 * Pairs an attribute key with the install location, kept as a nullable string.
 */
package com.ts.coresdk.device.model

data class InstallLocation(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
