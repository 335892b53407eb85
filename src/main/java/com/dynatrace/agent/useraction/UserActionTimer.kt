/*
 * Runs three one-shot timers (validation, end delay and max duration) as coroutines in the
 * supplied scope. Each duration is read from the server configuration at the moment its timer is
 * scheduled. Scheduling a timer cancels that kind's previous job, so at most one job per kind is
 * tracked. Callbacks run under the shared ReentrantLock, so callers holding the same lock are
 * serialized with them.
 */
package com.dynatrace.agent.useraction

import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.android.agent.util.Utility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

// The lifecycle is match-driven: each timer field is nullable precisely
// because any of the three can be in an inactive state at a given transition.
@Suppress("NullableProperties")
internal class UserActionTimer(
    private val coroutineScope: CoroutineScope,
    internal val lock: ReentrantLock,
    private val serverConfigDataSource: ServerConfigurationDataSource,
) {
    /**
     * Null means no tracked job; a job that already fired stays referenced until the next schedule
     * or cancel.
     */
    private var endDelayJob: Job? = null
    private var validationJob: Job? = null
    private var maxDurationJob: Job? = null

    private fun launchTimer(
        delayMs: Long,
        onFire: () -> Unit,
    ): Job =
        coroutineScope.launch {
            // delay resumes only if the job was not cancelled; ensureActive repeats that check
            // just before the blocking lock is taken.
            delay(delayMs)
            ensureActive()
            lock.withLock { onFire() }
        }

    fun scheduleValidationDelay(onFire: () -> Unit) {
        // The configuration is read on every call, so a changed value applies from the next
        // scheduled timer.
        val delayMs = serverConfigDataSource.serverConfiguration.uaActivityValidationDelayMs
        Utility.devLog(TAG, "scheduling validation delay: ${delayMs}ms")
        // Replaces rather than stacks: the earlier callback will not fire.
        validationJob?.cancel()
        validationJob =
            launchTimer(delayMs) {
                Utility.devLog(TAG, "validation delay fired")
                onFire()
            }
    }

    fun cancelValidationDelay() {
        Utility.devLog(TAG, "cancelling validation delay")
        validationJob?.cancel()
        validationJob = null
    }

    fun scheduleEndDelay(onFire: () -> Unit) {
        val delayMs = serverConfigDataSource.serverConfiguration.uaActivityEndDelayMs
        Utility.devLog(TAG, "scheduling end delay: ${delayMs}ms")
        endDelayJob?.cancel()
        endDelayJob =
            launchTimer(delayMs) {
                Utility.devLog(TAG, "end delay fired")
                onFire()
            }
    }

    fun cancelEndDelay() {
        Utility.devLog(TAG, "cancelling end delay")
        endDelayJob?.cancel()
        endDelayJob = null
    }

    fun cancelMaxDuration() {
        Utility.devLog(TAG, "cancelling max duration timer")
        maxDurationJob?.cancel()
        maxDurationJob = null
    }

    fun scheduleMaxDuration(onFire: () -> Unit) {
        val maxDurationMs = serverConfigDataSource.serverConfiguration.uaMaxDurationMs
        Utility.devLog(TAG, "scheduling max duration: ${maxDurationMs}ms")
        maxDurationJob?.cancel()
        maxDurationJob =
            launchTimer(maxDurationMs) {
                Utility.devLog(TAG, "max duration timer fired")
                // Clears the end delay first, so it cannot fire after the max-duration callback
                // has already ended the action.
                endDelayJob?.cancel()
                endDelayJob = null
                onFire()
            }
    }

    /**
     * Resets all three fields to null.
     */
    fun cancelAll() {
        Utility.devLog(TAG, "cancelling all timers")
        validationJob?.cancel()
        validationJob = null
        endDelayJob?.cancel()
        endDelayJob = null
        maxDurationJob?.cancel()
        maxDurationJob = null
    }

    private companion object {
        private const val TAG = "dtxUserAction"
    }
}
