/*
 * Builds a collection request for a single attribute, the ringtone source, and awaits the
 * collector's result. Any thrown failure becomes null.
 */
package device

import b.DeviceDataFetcher
import com.obridex.idosdk.IdoSDKModule
import com.ts.coresdk.device.TSDeviceDataCollector
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataAttributes
import com.ts.coresdk.device.model.TSDeviceDataConfiguration

/**
 * Collects the ringtone source device attribute, or returns null if collection fails.
 */
internal suspend fun DeviceDataFetcher.collectRingtoneAttributes(): TSDeviceDataAttributes? =
    runCatching {
        // Only the ringtone source key is requested. The root detection settings held on
        // DeviceDataFetcher are passed along unchanged.
        val configuration = TSDeviceDataConfiguration(
            listOf(TSDeviceDataAttributeKey.RingtoneSource.key),
            DeviceDataFetcher.rootDetectionSettings
        )
        TSDeviceDataCollector.collectAsync(context, IdoSDKModule, configuration)
    }.getOrNull()
