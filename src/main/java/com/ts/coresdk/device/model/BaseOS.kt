package com.ts.coresdk.device.model

/**
 * *Description:* Android 版本基准
 *
 * @see TSSingleDeviceDataAttribute
 */
data class BaseOS(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
