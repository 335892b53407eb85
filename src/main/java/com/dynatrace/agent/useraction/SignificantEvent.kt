package com.dynatrace.agent.useraction

/**
 * Sealed type covering signals the [UserActionController] tracks on the active
 * or pending user action.
 */
sealed class SignificantEvent {
    /** The user navigated to a different view. */
    object Navigation : SignificantEvent()

    /** A web request was issued at [startTime]. */
    data class WebRequest(
        val startTime: Long,
    ) : SignificantEvent()
}
