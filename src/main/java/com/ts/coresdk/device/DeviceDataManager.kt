/*
 * Runs every collector over the same context, module info and configuration, and merges the
 * attributes they return into one result. It logs each key as it is added.
 */
package com.ts.coresdk.device

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.DeviceDataCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttributes
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Orchestrates device data collection.
 */
internal class DeviceDataManager(
    private val collectors: Set<DeviceDataCollectable>,
) {
    /**
     * Collect device data attributes.
     */
    fun collect(
        context: Context,
        moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttributes {
        val builder = TSDeviceDataAttributes.builder()

        for (collector in this.collectors) {
            // The try wraps a whole collector, so a throw skips only that collector's remaining
            // attributes. Any attributes it added before failing stay in the built result.
            try {
                for (attr in collector.collect(context, moduleInfo, configuration)) {
                    builder.add(attr)
                    TSLog.d(context, moduleInfo, "Device data collected: ${attr.attrKey?.key}")
                } }
            catch (t: Throwable) {
                TSLog.e(context, moduleInfo, "Failed in device-date collection", t)
            } }

        return builder.build()
    }
}
