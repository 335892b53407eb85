package com.ts.coresdk.device.model

/**
 * *Description:*
 * [Settings.System.ALARM_ALERT]
 */
data class AlarmAlertPath(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: String?
) : TSSingleDeviceDataAttribute<String?>()
