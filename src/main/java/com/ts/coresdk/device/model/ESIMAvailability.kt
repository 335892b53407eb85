/*
 * Holds one non-null boolean attribute value alongside its key.
 */
package com.ts.coresdk.device.model

data class ESIMAvailability(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
