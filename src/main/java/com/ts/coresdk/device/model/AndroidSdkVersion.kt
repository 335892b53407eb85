package com.ts.coresdk.device.model

/**
 * *Description:* SDK版本信息
 */
data class AndroidSdkVersion(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Int
) : TSSingleDeviceDataAttribute<Int>()
