package com.ts.coresdk.device

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.TSDeviceDataAttributes
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Public entrypoint for device data collection.
 */
interface ITSDeviceDataCollector {

    /**
     * Blocking API.
     *
     * Must NOT be called on the main (UI) thread.
     *
     * @throws InterruptedException if collection was interrupted.
     */
    @Throws(InterruptedException::class)
    fun collect(
        context: Context,
        moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttributes

    /**
     * Coroutine-friendly API.
     */
    suspend fun collectAsync(
        context: Context,
        moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration,
    ): TSDeviceDataAttributes
}
