/*
 * Single-value device attribute holding an optional string for its key.
 */
package com.ts.coresdk.device.model

data class Sku(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
