/*
 * Four handlers each bind one TSDeviceDataAttributeKey to a fresh read of the system
 * AccessibilityManager and wrap the value in the matching attribute. They report whether
 * accessibility is on, the ids of enabled services, the event types those services listen to, and
 * whether touch exploration is on. The two service-based handlers share enabledServices, so both
 * see the same service list.
 */
package com.ts.coresdk.device.collectors

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import com.ts.coresdk.device.model.AccessibilityEnabled
import com.ts.coresdk.device.model.AccessibilityEnabledServices
import com.ts.coresdk.device.model.AccessibilityEventTypes
import com.ts.coresdk.device.model.MultiKeyCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TouchExplorationEnabled

/**
 * Collects whether accessibility is on, the enabled accessibility services, the event types they
 * listen to, and whether touch exploration is on.
 */
internal class AccessibilityInfoCollector : MultiKeyCollectable() {

    override val handlers: List<Handler> = listOf(
        object : Handler(TSDeviceDataAttributeKey.AccessibilityEnabled) {
            override fun collect(context: Context): TSDeviceDataAttribute =
                AccessibilityEnabled(attributeKey, manager(context).isEnabled)
        },
        object : Handler(TSDeviceDataAttributeKey.AccessibilityEnabledServices) {
            // Services whose id is null are dropped rather than reported.
            override fun collect(context: Context): TSDeviceDataAttribute =
                AccessibilityEnabledServices(attributeKey, enabledServices(context).mapNotNull { it.id })
        },
        object : Handler(TSDeviceDataAttributeKey.AccessibilityEventTypes) {
            override fun collect(context: Context): TSDeviceDataAttribute =
                AccessibilityEventTypes(
                    attributeKey,
                    enabledServices(context).map { AccessibilityEvent.eventTypeToString(it.eventTypes) }.distinct()
                )
        },
        object : Handler(TSDeviceDataAttributeKey.TouchExplorationEnabled) {
            override fun collect(context: Context): TSDeviceDataAttribute =
                TouchExplorationEnabled(attributeKey, manager(context).isTouchExplorationEnabled)
        },
    )

    companion object {
        private fun manager(context: Context) =
            context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

        private fun enabledServices(context: Context): List<AccessibilityServiceInfo> =
            manager(context).getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK) ?: emptyList()
    }
}
