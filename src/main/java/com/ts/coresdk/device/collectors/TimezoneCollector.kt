/*
 * Offers two handlers that each read the default TimeZone when collect runs. Both therefore
 * reflect the zone in force at collection time, not when the collector was built.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import com.ts.coresdk.device.model.MultiKeyCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.Timezone
import com.ts.coresdk.device.model.TimezoneOffset
import java.util.TimeZone

/**
 * Collects the default time zone's id and its current offset from UTC in hours.
 */
internal class TimezoneCollector : MultiKeyCollectable() {

    override val handlers: List<Handler> = listOf(
        object : Handler(TSDeviceDataAttributeKey.Timezone) {
            override fun collect(context: Context): TSDeviceDataAttribute =
                Timezone(attributeKey, TimeZone.getDefault().id)
        },
        object : Handler(TSDeviceDataAttributeKey.TimezoneOffset) {
            // getOffset returns milliseconds and includes daylight saving at the current instant.
            // Dividing by 3,600,000 as a float keeps half hours: +19,800,000 ms gives 5.5.
            override fun collect(context: Context): TSDeviceDataAttribute =
                TimezoneOffset(attributeKey, TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3_600_000f)
        },
    )
}
