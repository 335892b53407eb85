/*
 * Keeps a nullable string value tagged by its device data attribute key.
 */
package com.ts.coresdk.device.model

data class BuildUser(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?,
) : TSSingleDeviceDataAttribute<String?>()
