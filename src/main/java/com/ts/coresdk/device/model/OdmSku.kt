package com.ts.coresdk.device.model

/**
 * ODMコンポーネントSKU
 *
 * @property attrKey 識別キー
 * @property value 値
 */
data class OdmSku(override val attrKey: TSDeviceDataAttributeKey,
                  override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
