/*
 * Pairs an attribute key with a Float timezone offset value.
 */
package com.ts.coresdk.device.model

data class TimezoneOffset (
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Float
): TSSingleDeviceDataAttribute<Float>()
