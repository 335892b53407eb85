/*
 * Holds a string-to-string map as one attribute; equality compares key and entries.
 */
package com.ts.coresdk.device.model

data class EnvParams(override val attrKey: TSDeviceDataAttributeKey, override val value: Map<String, String>) :
    TSSingleDeviceDataAttribute<Map<String, String>>()
