/*
 * Models one finger sequence as a sealed hierarchy, so a when over it covers every case. Pending
 * keeps what emitting needs: both times, the UP point, the root view and any Compose event.
 * Gesture adds the built interaction and its duration. The two helpers return the state in one
 * shape, or null.
 */
package com.dynatrace.agent.userinteraction.model

import android.view.ViewGroup
import com.dynatrace.agent.compose.userinteraction.model.ComposeTouchEvent

/**
 * Where a finger sequence stands: nothing tracked, DOWN seen, or UP seen and waiting to be emitted.
 */
sealed class SequenceState {
    object Idle : SequenceState()

    class Tracking(
        val rootView: ViewGroup,
        val downTimestamp: Long,
    ) : SequenceState()

    /**
     * Sealed, so every pending state is either a Touch or a Gesture.
     */
    sealed class Pending(
        val downTimestamp: Long,
        val upTimestamp: Long,
        val upEvent: TouchEvent,
        val rootView: ViewGroup,
        val composeEvent: ComposeTouchEvent?,
    ) : SequenceState() {
        class Touch(
            downTimestamp: Long,
            upTimestamp: Long,
            upEvent: TouchEvent,
            rootView: ViewGroup,
            composeEvent: ComposeTouchEvent?,
        ) : Pending(downTimestamp, upTimestamp, upEvent, rootView, composeEvent)

        class Gesture(
            val interaction: GestureUserInteraction,
            val durationMs: Long,
            downTimestamp: Long,
            upTimestamp: Long,
            upEvent: TouchEvent,
            rootView: ViewGroup,
            composeEvent: ComposeTouchEvent?,
        ) : Pending(downTimestamp, upTimestamp, upEvent, rootView, composeEvent)
    }
}

/**
 * Returns null for Idle and Tracking, so callers can chain with ?.
 */
fun SequenceState.asPending(): SequenceState.Pending? = this as? SequenceState.Pending

/**
 * Returns null for Idle and for any Pending state.
 */
fun SequenceState.asTracking(): SequenceState.Tracking? = this as? SequenceState.Tracking
