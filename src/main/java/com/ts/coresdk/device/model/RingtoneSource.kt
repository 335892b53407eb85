/*
 * Wraps an optional ringtone source string as one keyed device attribute.
 */
package com.ts.coresdk.device.model

data class RingtoneSource(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
