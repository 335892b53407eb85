/*
 * Holds a required, non-null Long value under its device data attribute key.
 */
package com.ts.coresdk.device.model

data class BuildTime(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Long
) : TSSingleDeviceDataAttribute<Long>()
