/*
 * Nullable String time zone, where null gives JSON null and empty is omitted.
 */
package com.ts.coresdk.device.model

import androidx.annotation.Keep

@Keep
data class Timezone(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
