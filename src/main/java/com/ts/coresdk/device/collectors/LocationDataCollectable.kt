/*
 * Fetches the device's last known location as one device data attribute, but only when the
 * Geolocation key is enabled in the configuration. collectLocation checks the configuration and
 * gets a provider from GeolocationProviderFactory. It then blocks the calling thread until the
 * provider's suspend lookup finishes. collectOne delegates to it.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.TSLog
import com.ts.coresdk.device.model.Geolocation
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration
import com.ts.coresdk.geolocation.provider.GeolocationProviderFactory
import kotlinx.coroutines.runBlocking

/**
 * Location data collector.
 */
internal class LocationDataCollectable : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.LocationData

    @Throws(InterruptedException::class)
    override fun collectOne(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute? {
        return collectLocation(context, info, configuration)
    }

    /**
     * Collects the last known device location when geolocation collection is enabled.
     */
    @Throws(InterruptedException::class)
    fun collectLocation(
        context: Context,
        info: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): Geolocation? {
        // The switch checked here is the Geolocation key, not this collector's own LocationData
        // key.
        if (!isEnabled(TSDeviceDataAttributeKey.Geolocation, configuration)) {
            TSLog.d(context, info, "[location]: Location collection from device event is disabled")
            return null
        }

        TSLog.d(context, info, "[location]: Collecting location data for device metadata event")
        val provider = GeolocationProviderFactory.getInstance(context, info)
        // runBlocking holds the calling thread until the lookup returns, so calling this on the
        // main thread would stall the UI. An interrupt surfaces as the InterruptedException
        // declared on these methods.
        val tsLocationData = runBlocking {
            provider.getLastKnownLocation()
        }

        // This log line fires only for data flagged as a real location. Any other non-null data is
        // still wrapped and returned.
        if (tsLocationData?.isRealLocation() == true) {
            TSLog.d(context, info, "[location]: Location sent successfully (device event): $tsLocationData")
        }

        return tsLocationData?.let { Geolocation(
            key,
            it
        ) }
    }
}
