/*
 * Holds one nullable string attribute value alongside its attribute key.
 */
package com.ts.coresdk.device.model

data class Display(override val attrKey: TSDeviceDataAttributeKey, override val value: String?) :
    TSSingleDeviceDataAttribute<String?>()
