package com.ts.coresdk.device.model

/**
 * OS種類
 *
 * @property attrKey 識別キー
 * @property value 値
 */
data class OSType(override val attrKey: TSDeviceDataAttributeKey,
                  override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
