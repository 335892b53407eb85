package com.dynatrace.agent.useraction

/**
 * A user action that has ended; kept while it can still be linked, then buried in the graveyard.
 */
class RetiredUserAction(
    val activeUserAction: ActiveUserAction,
    val endTime: Long,
    val completeReason: ActiveUserAction.CompleteReason,
    val interruptedByInstanceId: String?,
) {
    val instanceId: String get() = activeUserAction.instanceId
    val startTime: Long get() = activeUserAction.startTime
}

data class GraveyardEntry(
    val instanceId: String,
    val startTime: Long,
    val endTime: Long,
)
