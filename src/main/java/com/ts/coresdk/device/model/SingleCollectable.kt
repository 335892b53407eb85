package com.ts.coresdk.device.model

import android.content.Context

import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog

import java.util.ArrayList

/**
 * DeviceDataCollectables that only contribute a single attribute
 *
 */
abstract class SingleCollectable : DeviceDataCollectable {

    abstract val key: TSDeviceDataAttributeKey

    /**
     * Implementation of collection logic
     *
     * @param context the context
     * @param moduleInfo the module info
     * @param configuration the collection configuration
     * @return a collected attribute
     */
    @Throws(InterruptedException::class)
    abstract fun collectOne(
        context: Context, moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute?

    /**
     * Collect the attribute for this collectable
     */
    final override fun collect(
        context: Context, moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): Collection<TSDeviceDataAttribute> {
        // Capacity 1, since at most one attribute is ever added.
        val attributes = ArrayList<TSDeviceDataAttribute>(1)
        // The enabled check runs before collectOne, so a disabled key never runs collection logic.
        if (isEnabled(key, configuration)) {
            // Any Throwable from collectOne is logged and yields an empty result, so one failing
            // collectable never aborts the caller.
            try {
                collectOne(context, moduleInfo, configuration)?.let {
                    attributes.add(it)
                }
            } catch (t: Throwable) {
                TSLog.e(context, moduleInfo, "Failed to collect: $key", t)
            }
        }
        // Empty when the key is disabled, collectOne returns null, or collection throws.
        return attributes
    }

    /**
     * Always exactly one key, the same one checked in collect.
     */
    override val keys: Set<TSDeviceDataAttributeKey>
        get() = setOf(key)
}
