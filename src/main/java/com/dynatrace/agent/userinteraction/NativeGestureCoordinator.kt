package com.dynatrace.agent.userinteraction

import com.dynatrace.agent.userinteraction.model.GestureSequenceResolution

/**
 * Told when a native touch sequence starts and how it ended.
 */
interface NativeGestureCoordinator {
    fun recordSequenceStart()

    fun resolveSequence(wasGesture: Boolean): GestureSequenceResolution
}
