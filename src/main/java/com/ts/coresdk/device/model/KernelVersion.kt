package com.ts.coresdk.device.model

/**
 * カーネルバージョン
 *
 * @property attrKey 識別キー
 * @property value 値
 */
data class KernelVersion(override val attrKey: TSDeviceDataAttributeKey,
                         override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
