/*
 * Same shape as SocManufacturer: one attribute key plus one nullable string value.
 */
package com.ts.coresdk.device.model

data class SocModel(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) : TSSingleDeviceDataAttribute<String?>()
