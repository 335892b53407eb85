/*
 * Wraps a calling-mode flag as a keyed device attribute; unlike its sibling attributes, the value
 * cannot be null.
 */
package com.ts.coresdk.device.model

data class RttCallingMode(override val attrKey: TSDeviceDataAttributeKey, override val value: Boolean) :
    TSSingleDeviceDataAttribute<Boolean>()
