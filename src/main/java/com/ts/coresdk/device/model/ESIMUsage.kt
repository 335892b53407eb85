/*
 * Pairs an attribute key with one non-null boolean value.
 */
package com.ts.coresdk.device.model

data class ESIMUsage(override val attrKey: TSDeviceDataAttributeKey, override val value: Boolean) :
    TSSingleDeviceDataAttribute<Boolean>()
