package com.ts.coresdk.device.model

/**
 * *Description:* 系统“无障碍权限”当前添加的监听事件类型,
 * [AccessibilityService.event_types]
 */
data class AccessibilityEventTypes(
    override val attrKey: TSDeviceDataAttributeKey,
    override val value: List<String>
) : TSSingleDeviceDataAttribute<List<String>>()
