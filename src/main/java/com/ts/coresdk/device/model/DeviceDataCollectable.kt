/*
 * Contract for device-data collectors: each declares its attribute keys and builds attributes in
 * collect, with default helpers for permission checks and ignore-list filtering.
 */
package com.ts.coresdk.device.model

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.ts.coresdk.ITSModuleInfo

interface DeviceDataCollectable {

    val keys: Set<TSDeviceDataAttributeKey>

    fun hasPermission(context: Context, permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED
    }

    fun isEnabled(
        attributeKey: TSDeviceDataAttributeKey,
        configuration: TSDeviceDataConfiguration
    ): Boolean {
        // A key is enabled unless its key string is in ignoreList, so an empty list enables every
        // key.
        return !configuration.ignoreList.contains(attributeKey.key)
    }

    fun collect(
        context: Context,
        moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): Collection<TSDeviceDataAttribute>
}
