/*
 * Single-value device attribute holding a required boolean for its key.
 */
package com.ts.coresdk.device.model

data class ScreenShare(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
