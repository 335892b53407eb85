package com.ts.coresdk.device.collectors

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.KernelVersion
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Collects the kernel version (the one attribute key that no other collector of the set reports).
 */
internal class KernelVersionCollector : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.KernelVersion

    override fun collectOne(
        context: Context,
        moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? = System.getProperty("os.version")?.let { KernelVersion(key, it) }
}
