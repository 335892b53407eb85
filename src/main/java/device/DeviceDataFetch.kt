/*
 * Runs the fetcher's payload collection and logs any thrown failure through TSLog, so the failure
 * does not propagate to the caller.
 */
package device

import b.DeviceDataFetcher
import com.obridex.idosdk.IdoSDKModule
import com.ts.coresdk.TSLog

public suspend fun DeviceDataFetcher.initiateDeviceDataFetch() {
    runCatching {
        collectPayload()
    }.getOrElse {
        TSLog.e(
            context,
            IdoSDKModule,
            "Failed to initiate device data fetch",
            it
        )
    }
}
