package com.dynatrace.agent.communication.preprocessing

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

object DispatchableDataProvider {
    /**
     * How long dispatched data stays linkable (retired user actions, graveyard entries).
     */
    val RETENTION_TIME: Duration = 60_000.milliseconds
}
