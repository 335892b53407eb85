package com.ts.coresdk.device.model

/**
 * デバイスメーカー
 *
 * @property attrKey 識別キー
 * @property value 値
 */
data class Manufacturer(override val attrKey: TSDeviceDataAttributeKey,
                        override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
