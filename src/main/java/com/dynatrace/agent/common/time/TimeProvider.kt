package com.dynatrace.agent.common.time

/**
 * Wall-clock source, so that timers and windows can be driven by a fake clock.
 */
fun interface TimeProvider {
    fun millisSinceEpoch(): Long
}
