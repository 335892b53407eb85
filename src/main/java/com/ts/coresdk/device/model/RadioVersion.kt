/*
 * Wraps an optional radio version string as one keyed device attribute.
 */
package com.ts.coresdk.device.model

data class RadioVersion(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
