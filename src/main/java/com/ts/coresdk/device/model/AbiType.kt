package com.ts.coresdk.device.model

/**
 * *Description:* ABI信息 ("arm64-v8a", "armeabi", "x86", "x86_64", …)
 *
 * @see TSSingleDeviceDataAttribute
 */
data class AbiType(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
