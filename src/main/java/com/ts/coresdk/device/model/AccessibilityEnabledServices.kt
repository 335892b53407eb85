package com.ts.coresdk.device.model

/**
 * 当前设为激活的系统“无障碍权限”服务集合, [AccessibilityServiceInfo.getId]
 *
 * @see TSSingleDeviceDataAttribute
 */
data class AccessibilityEnabledServices(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: List<String>
) : TSSingleDeviceDataAttribute<List<String>>()
