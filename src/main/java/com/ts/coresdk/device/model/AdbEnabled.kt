package com.ts.coresdk.device.model

/**
 * *Description:* 系统开发者 USB调试这两项设置是否打开 [Settings.Global.ADB_ENABLED]
 */
data class AdbEnabled(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
