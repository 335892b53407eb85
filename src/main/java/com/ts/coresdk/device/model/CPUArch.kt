/*
 * Pairs an attribute key with the device's nullable CPU architecture string.
 */
package com.ts.coresdk.device.model

data class CPUArch(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?,
): TSSingleDeviceDataAttribute<String?>()
