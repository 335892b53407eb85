/*
 * Reports the OpenGL ES version that the device configuration declares, as one device data
 * attribute, by reading it through the activity manager. collectOne delegates to
 * collectGlesVersion, which ignores its info and configuration arguments.
 */
package com.ts.coresdk.device.collectors

import android.app.ActivityManager
import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.GlesVersion
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Supported OpenGL ES version collector.
 */
internal class GlesVersionCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.GlesVersion

    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectGlesVersion(context, info, configuration)
    }

    /**
     * Collects the supported OpenGL ES version string.
     */
    fun collectGlesVersion(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): GlesVersion {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // glEsVersion is a string such as "3.2", built by the platform from the reqGlEsVersion
        // integer. In that integer the upper 16 bits hold the major version and the lower 16 bits
        // the minor version.
        return GlesVersion(
            key,
            activityManager.deviceConfigurationInfo.glEsVersion
        )
    }
}
