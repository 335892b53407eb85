package com.ts.coresdk.device.model

/**
 * デバッガが接続されているか
 *
 * @property attrKey 識別キー
 * @property value 値
 */
data class IsDebuggerEnabled(override val attrKey: TSDeviceDataAttributeKey,
                             override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
