/*
 * Singleton that serves device data collection by handing a fixed set of collectors to one
 * DeviceDataManager, which is built on first use. The suspending path moves the work onto the IO
 * dispatcher. The blocking path first refuses to run on the main thread, then blocks the caller in
 * runBlocking until the suspending path returns. Both paths end in the same manager.collect call,
 * so they run the same collectors with the same inputs.
 */
package com.ts.coresdk.device

import android.content.Context
import android.os.Looper
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.collectors.AccessibilityInfoCollector
import com.ts.coresdk.device.collectors.KernelVersionCollector
import com.ts.coresdk.device.collectors.BatteryStateCollector
import com.ts.coresdk.device.collectors.CellularNetworkCollector
import com.ts.coresdk.device.collectors.DefaultKeyboardCollectable
import com.ts.coresdk.device.collectors.DeviceInfoCollector
import com.ts.coresdk.device.collectors.ESIMCollectable
import com.ts.coresdk.device.collectors.EnvParamsCollectable
import com.ts.coresdk.device.collectors.FingerprintedPartitionsCollectable
import com.ts.coresdk.device.collectors.CpuInfoCollector
import com.ts.coresdk.device.collectors.CameraCollector
import com.ts.coresdk.device.collectors.GlesVersionCollectable
import com.ts.coresdk.device.collectors.InputDevicesCollectable
import com.ts.coresdk.device.collectors.InstallLocationCollectable
import com.ts.coresdk.device.collectors.CryptoBindingDataCollector
import com.ts.coresdk.device.collectors.IsActiveCallCollector
import com.ts.coresdk.device.collectors.LocationDataCollectable
import com.ts.coresdk.device.collectors.MemoryStateCollectable
import com.ts.coresdk.device.collectors.PackageInstallerSourceCollectable
import com.ts.coresdk.device.collectors.RingtoneCollector
import com.ts.coresdk.device.collectors.RootDetectionCollector
import com.ts.coresdk.device.collectors.ScreenCollector
import com.ts.coresdk.device.collectors.ScreenShareCollector
import com.ts.coresdk.device.collectors.DebuggerCollector
import com.ts.coresdk.device.collectors.SecurityCollector
import com.ts.coresdk.device.collectors.SensorsCollector
import com.ts.coresdk.device.collectors.SystemSettingsCollector
import com.ts.coresdk.device.collectors.TimeLanguageRegionCollector
import com.ts.coresdk.device.collectors.TimezoneCollector
import com.ts.coresdk.device.collectors.UsbDeviceCollector
import com.ts.coresdk.device.collectors.WifiInfoCollector
import com.ts.coresdk.device.model.TSDeviceDataAttributes
import com.ts.coresdk.device.model.TSDeviceDataConfiguration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Default [ITSDeviceDataCollector] implementation.
 */
internal object TSDeviceDataCollector : ITSDeviceDataCollector {

    /**
     * The manager is built once, thread-safely under lazy's default synchronized mode, on the
     * first collect call. The set keeps its listed insertion order, which is the order
     * DeviceDataManager runs the collectors in. To add a collector, add it to this set; its place
     * in the list is its place in the run.
     */
    private val manager by lazy {
        DeviceDataManager(
            collectors = setOf(
                RootDetectionCollector(),
                ScreenCollector(),
                BatteryStateCollector(),
                MemoryStateCollectable(),
                DeviceInfoCollector(),
                FingerprintedPartitionsCollectable(),
                CellularNetworkCollector(),
                CpuInfoCollector(),
                SensorsCollector(),
                UsbDeviceCollector(),
                EnvParamsCollectable(),
                InstallLocationCollectable(),
                WifiInfoCollector(),
                InputDevicesCollectable(),
                SystemSettingsCollector(),
                GlesVersionCollectable(),
                RingtoneCollector(),
                TimeLanguageRegionCollector(),
                KernelVersionCollector(),
                SecurityCollector(),
                CameraCollector(),
                TimezoneCollector(),
                CryptoBindingDataCollector(),
                AccessibilityInfoCollector(),
                ESIMCollectable(),
                ScreenShareCollector(),
                PackageInstallerSourceCollectable(),
                DebuggerCollector(),
                DefaultKeyboardCollectable(),
                IsActiveCallCollector(),
                LocationDataCollectable()
            )
        )
    }

    /**
     * Switches to Dispatchers.IO so the collectors' work leaves the caller's thread. The caller
     * suspends until every collector has run and the merged result returns.
     */
    override suspend fun collectAsync(
        context: Context,
        moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttributes = withContext(Dispatchers.IO) {
        manager.collect(context, moduleInfo, configuration)
    }

    /**
     * Blocking call.
     */
    @Throws(IllegalStateException::class, InterruptedException::class)
    override fun collect(
        context: Context,
        moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttributes {
        // The check comes before runBlocking, since blocking the main thread on the whole
        // collection would freeze the UI. A call from the main thread throws IllegalStateException
        // instead.
        ensureNotOnMainThread()

        // runBlocking parks the calling thread until collectAsync, which itself hops to the IO
        // dispatcher, completes. If the thread is interrupted while waiting, runBlocking ends with
        // an InterruptedException, matching the declared throws.
        return runBlocking {
            collectAsync(context, moduleInfo, configuration)
        }
    }

    @Throws(IllegalStateException::class)
    private fun ensureNotOnMainThread() {
        // Comparing this thread's Looper with the main Looper identifies the main thread. A worker
        // thread with no Looper gets null here and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw IllegalStateException("TSDeviceDataCollector.collect() must not be called on the main thread")
        }
    }
}
