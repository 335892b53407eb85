package com.ts.coresdk.device.model

/**
 * The window animation scale of the system settings, as the settings store it.
 */
data class WindowAnimationScale(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
