/*
 * Pairs an attribute key with a non-null Boolean as the IsActiveCall attribute.
 */
package com.ts.coresdk.device.model

data class IsActiveCall(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
