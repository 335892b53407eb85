package com.ts.coresdk.device.model

/**
 * *Description:* 系统“无障碍权限”设置，详情参见：[Manifest.permission.BIND_ACCESSIBILITY_SERVICE]
 *
 * @see TSSingleDeviceDataAttribute
 */
data class AccessibilityEnabled(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: Boolean
) : TSSingleDeviceDataAttribute<Boolean>()
