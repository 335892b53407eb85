/*
 * Pairs a TSDeviceDataAttributeKey with a nullable string value as one attribute.
 */
package com.ts.coresdk.device.model

data class SocManufacturer(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) : TSSingleDeviceDataAttribute<String?>()
