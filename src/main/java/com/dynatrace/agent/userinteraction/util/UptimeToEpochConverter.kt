package com.dynatrace.agent.userinteraction.util

import android.os.SystemClock
import com.dynatrace.agent.common.time.TimeProvider

/**
 * MotionEvent times are uptime ms; events carry epoch ms.
 */
class UptimeToEpochConverter(
    private val timeProvider: TimeProvider,
    private val uptimeMillis: () -> Long = SystemClock::uptimeMillis,
) {
    fun uptimeToEpochMs(uptimeMs: Long): Long = timeProvider.millisSinceEpoch() - (uptimeMillis() - uptimeMs)
}
