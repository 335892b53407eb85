/*
 * Pairs an attribute key with an array of nullable strings as one attribute.
 */
package com.ts.coresdk.device.model

data class SupportedAbis(override val attrKey: TSDeviceDataAttributeKey, override val value: Array<String?>) : TSSingleDeviceDataAttribute<Array<String?>>()
