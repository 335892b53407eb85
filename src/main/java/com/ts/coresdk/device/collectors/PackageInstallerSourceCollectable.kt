/*
 * Looks up which package installed this app and reports that package name as one device data
 * attribute. collectInstallSource uses the install source API on newer platforms and the older
 * installer-name call otherwise. It maps a missing installer to an empty string and returns null
 * if the lookup throws. collectOne delegates to it.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import android.os.Build
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.PackageInstallerSource
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Installer source collector.
 */
internal class PackageInstallerSourceCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.PackageInstallerSource

    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectInstallSource(context, info, configuration)
    }

    /**
     * Collects installer source package name.
     */
    fun collectInstallSource(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): PackageInstallerSource? {
        var installerSource: String? = ""
        val packageManager = context.packageManager
        val packageName = context.applicationContext.packageName
        return try {
            // getInstallSourceInfo exists only from API 30 (R). getInstallerPackageName is
            // deprecated there but is the only option below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installerSource = packageManager.getInstallSourceInfo(packageName).installingPackageName
            } else {
                @Suppress("DEPRECATION")
                installerSource = packageManager.getInstallerPackageName(packageName)
            }
            // A null installer name, meaning none was recorded, is sent as an empty string, so the
            // attribute is still produced.
            PackageInstallerSource(key, installerSource ?: "")
        } catch (e: Throwable) {
            // Any Throwable from either lookup, such as NameNotFoundException, is logged and
            // turned into a null result, so no attribute is produced.
            TSLog.e(context, info, "Failed to get the package installation source", e)
            null
        }
    }
}
