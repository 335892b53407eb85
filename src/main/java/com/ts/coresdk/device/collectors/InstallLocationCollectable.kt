/*
 * Reports the application's private data directory path as one device data attribute. collectOne
 * delegates to collectInstallLocation, which reads the path from the context's ApplicationInfo and
 * ignores its info and configuration arguments.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.InstallLocation
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Application data directory collector.
 */
internal class InstallLocationCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.InstallLocation

    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectInstallLocation(context, info, configuration)
    }

    /**
     * Collects application install data directory.
     */
    fun collectInstallLocation(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): InstallLocation {
        // dataDir is the app's private data directory, not the location of its installed package
        // file.
        return InstallLocation(
            key,
            context.applicationInfo.dataDir
        )
    }
}
