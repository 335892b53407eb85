/*
 * Lists each fingerprinted build partition the platform reports, with its name, fingerprint and
 * build time, as one device data attribute. collectOne delegates to collectFingerprintPartitions,
 * which returns null on platforms older than API 29.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.os.Build
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.BuildPartition
import com.ts.coresdk.device.model.FingerprintPartitions
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * System partition fingerprints collector.
 */
internal class FingerprintedPartitionsCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.FingerprintedPartitions

    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectFingerprintPartitions(context, info, configuration)
    }

    /**
     * Collects fingerprinted partitions metadata.
     */
    fun collectFingerprintPartitions(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): FingerprintPartitions? {
        // Build.getFingerprintedPartitions exists only from API 29 (Q), so this check guards the
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return FingerprintPartitions(
                key,
                Build.getFingerprintedPartitions().map {
                    // The build time stays in milliseconds, copied as reported.
                    BuildPartition(it.name, it.fingerprint, it.buildTimeMillis)
                }
            )
        }
        // Below API 29 no attribute is produced, and collectOne returns null.
        return null
    }
}
