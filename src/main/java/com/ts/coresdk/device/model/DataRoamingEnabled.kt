/*
 * Pairs an attribute key with a Boolean flag for whether data roaming is enabled.
 */
package com.ts.coresdk.device.model

data class DataRoamingEnabled(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean,
): TSSingleDeviceDataAttribute<Boolean>()
