/*
 * Pairs an attribute key with one nullable string value.
 */
package com.ts.coresdk.device.model

data class DefaultKeyboard(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
