/*
 * Boolean attribute whose value is stored unchanged as JSON true or false.
 */
package com.ts.coresdk.device.model

import androidx.annotation.Keep

@Keep
data class TextAutoReplaceEnable(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
