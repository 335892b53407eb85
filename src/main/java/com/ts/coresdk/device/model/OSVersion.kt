package com.ts.coresdk.device.model

/**
 * OSのバージョン
 *
 * @property attrKey 識別キー
 * @property value 値
 */
data class OSVersion(override val attrKey: TSDeviceDataAttributeKey,
                     override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
