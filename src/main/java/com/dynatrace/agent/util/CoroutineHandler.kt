package com.dynatrace.agent.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Base of the handlers that run delayed work in the agent's scope.
 */
open class CoroutineHandler(private val coroutineScope: CoroutineScope) {
    fun launchWithDelay(delayMs: Long, block: () -> Unit): Job =
        coroutineScope.launch {
            delay(delayMs)
            block()
        }
}
