/*
 * Gathers several device attributes by handing the work to a subclass-supplied list of handlers,
 * each bound to one attribute key. The reported key set comes from those handlers, and collection
 * asks each handler in list order, skipping keys for which isEnabled returns false and leaving out
 * null results.
 */
package com.ts.coresdk.device.model

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog

/**
 * 複数のキーをまとめて収集する基底クラス
 *
 */
abstract class MultiKeyCollectable : DeviceDataCollectable {
    // region DeviceDataCollectable

    override val keys: Set<TSDeviceDataAttributeKey> get() {
        // Handlers that share a key collapse into one entry in this set.
        return handlers.mapTo(hashSetOf()) { it.attributeKey }
    }

    final override fun collect(context: Context,
                               moduleInfo: ITSModuleInfo,
                               configuration: TSDeviceDataConfiguration
    ): Collection<TSDeviceDataAttribute> {
        val result = ArrayList<TSDeviceDataAttribute>(handlers.size)

        handlers.forEach { handler ->
            if (isEnabled(handler.attributeKey, configuration)) {
                // A throw from one handler is logged and does not stop the remaining handlers.
                try {
                    handler.collect(context)?.let { result.add(it) }
                } catch (throwable: Throwable) {
                    TSLog.e(context, moduleInfo, "Failed to collect: ${handler.attributeKey.key}", throwable)
                }
            }
        }

        return result
    }

    // endregion DeviceDataCollectable

    // region Handler

    abstract class Handler(val attributeKey: TSDeviceDataAttributeKey) {
        abstract fun collect(context: Context): TSDeviceDataAttribute?
    }

    // endregion Handler

    abstract val handlers: List<Handler>
}
