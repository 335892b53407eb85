/*
 * Attribute holding one Boolean, written as a JSON boolean.
 */
package com.ts.coresdk.device.model

import androidx.annotation.Keep

@Keep
data class TextAutoPunctuate(
    override val attrKey: TSDeviceDataAttributeKey, override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
