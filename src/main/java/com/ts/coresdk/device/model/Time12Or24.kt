/*
 * Nullable String attribute: JSON null when null, and omitted when empty.
 */
package com.ts.coresdk.device.model

import androidx.annotation.Keep

@Keep
data class Time12Or24(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
