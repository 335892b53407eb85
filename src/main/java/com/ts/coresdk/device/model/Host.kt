/*
 * Pairs an attribute key with the host value, kept as a nullable string.
 */
package com.ts.coresdk.device.model

data class Host(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
