/*
 * Holds a nullable String scale value under its attribute key.
 */
package com.ts.coresdk.device.model

data class TransitionAnimationScale(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
): TSSingleDeviceDataAttribute<String?>()
