/*
 * Pairs an attribute key with a nullable string for the default input method.
 */
package com.ts.coresdk.device.model

data class DefaultInputMethod(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?,
): TSSingleDeviceDataAttribute<String?>()
