/*
 * Reports two eSIM attributes: whether eSIM is available, and whether an embedded subscription is
 * active. Two inner handlers produce them and share one flag. The handler list is built lazily on
 * first access, with availability first and usage second. The availability handler sets
 * esimEnabled, and the usage handler returns null while that flag is false. So usage can only be
 * reported after availability has run on this instance and found eSIM enabled.
 */
package com.ts.coresdk.device.collectors

import android.Manifest
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.euicc.EuiccManager
import com.ts.coresdk.device.model.ESIMAvailability
import com.ts.coresdk.device.model.ESIMUsage
import com.ts.coresdk.device.model.MultiKeyCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey

/**
 * eSIM availability and usage collector.
 */
internal class ESIMCollectable : MultiKeyCollectable() {

    /**
     * Written only by the availability handler and never reset. Once true, it stays true for the
     * life of this instance.
     */
    private var esimEnabled = false

    private val handlersLazy = lazy {
        listOf<Handler>(
            ESIMAvailabilityHandler(),
            ESIMUsageHandler()
        )
    }

    override val handlers: List<Handler>
        get() = handlersLazy.value

    /**
     * Emits IsESIMAvailable attribute type.
     */
    private inner class ESIMAvailabilityHandler : Handler(TSDeviceDataAttributeKey.IsESIMAvailable) {
        override fun collect(context: Context): TSDeviceDataAttribute? {
            return buildAvailability(context)
        }

        fun buildAvailability(context: Context): ESIMAvailability? {
            // EuiccManager is available only from API 28 (P). Below that, the flag stays false, so
            // the usage handler also returns null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null

            val euiccManager = context.getSystemService(Context.EUICC_SERVICE) as EuiccManager
            if (euiccManager.isEnabled) {
                esimEnabled = true
            }
            return ESIMAvailability(attributeKey, esimEnabled)
        }
    }

    /**
     * Emits IsESIMInUsage attribute type.
     */
    private inner class ESIMUsageHandler : Handler(TSDeviceDataAttributeKey.IsESIMInUsage) {
        override fun collect(context: Context): TSDeviceDataAttribute? {
            return buildUsage(context)
        }

        fun buildUsage(context: Context): ESIMUsage? {
            // Depends on the availability handler having run first in the handler list.
            if (!esimEnabled) return null

            val manager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
                ?: return null

            // Usage is only reported from API 29.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return null
            if (!hasPermission(context, Manifest.permission.READ_PHONE_STATE)) return null

            // A null subscription list counts as not in use. One embedded subscription among the
            // active ones is enough to make the result true.
            val isInUsage = manager.activeSubscriptionInfoList?.any { info ->
                info.isEmbedded
            } == true

            return ESIMUsage(attributeKey, isInUsage)
        }
    }
}
