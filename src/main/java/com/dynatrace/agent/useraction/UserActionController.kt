package com.dynatrace.agent.useraction

import com.dynatrace.agent.OneAgentEventDispatcher
import com.dynatrace.agent.common.time.TimeProvider
import com.dynatrace.agent.di.SessionInformationProvider
import com.dynatrace.agent.storage.preference.ServerConfigurationDataSource
import com.dynatrace.android.agent.util.Utility
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * Groups RUM events into user actions.
 */
class UserActionController(
    private val eventDispatcher: OneAgentEventDispatcher,
    private val timeProvider: TimeProvider,
    private val serverConfigDataSource: ServerConfigurationDataSource,
    private val sessionInfoProvider: SessionInformationProvider,
    private val coroutineScope: CoroutineScope,
) : RumEventInterceptor {
    /**
     * When false, interactions are dispatched unchanged and every other signal is ignored.
     */
    var uaEnable: Boolean = false
        internal set

    /**
     * This lock is handed to the timer and held around every lifecycle call made here.
     */
    private val uaLock = ReentrantLock()
    private val timerScheduler = UserActionTimer(coroutineScope, uaLock, serverConfigDataSource)
    /**
     * Session info is collected when the tombstone is dispatched, not when the controller is
     * built.
     */
    private val lifecycle = UserActionLifecycle(
        timerScheduler = timerScheduler,
        timeProvider = timeProvider,
        onDispatch = { tombstoneJson ->
            val sessionInfo = sessionInfoProvider.collectSessionInfo()
            eventDispatcher.dispatchEvent(tombstoneJson, sessionInfo)
        },
    )

    /**
     * Called when a user interaction ends. Dispatches the interaction as-is when user actions
     * are disabled, otherwise hands a copy of it to the lifecycle under the UA lock.
     */
    fun onUserInteractionEnd(json: JSONObject, uaStartTime: Long) {
        // This check comes first, so with reporting off nothing is dispatched, even when uaEnable
        // is false.
        val sessionInfo = sessionInfoProvider.collectSessionInfo()
        if (!sessionInfo.eventReporting) {
            Utility.devLog(TAG, "onUserInteractionEnd skipped: DataCollectionLevel is OFF")
            return
        }
        // user actions disabled: dispatch the interaction as-is
        if (!uaEnable) {
            Utility.devLog(TAG, "onUserInteractionEnd: uaEnable=false, dispatching UIA as-is")
            eventDispatcher.dispatchEvent(json, sessionInfo)
            return
        }
        Utility.devLog(TAG, "UIA arrived; uaStartTime=$uaStartTime")

        // A deep copy made through a string round trip: later changes the caller makes to json
        // never reach the lifecycle's copy.
        val copy = JSONObject(json.toString())
        uaLock.withLock {
            lifecycle.handleUiaArrival(copy, uaStartTime)
        }
    }

    /**
     * Routes a significant event into the lifecycle under the UA lock.
     */
    fun onSignificantEvent(signal: com.dynatrace.agent.useraction.SignificantEvent) {
        // Unlike interactions, this path does not check eventReporting.
        if (!uaEnable) {
            Utility.devLog(TAG, "onSignificantEvent: uaEnable=false, ignoring signal $signal")
            return
        }
        Utility.devLog(TAG, "significant event received: $signal")
        uaLock.withLock {
            lifecycle.handleSignificantEvent(signal)
        }
    }

    /**
     * Creates a user action explicitly sent from the API.
     *
     * @param name The name of the user action.
     */
    fun onApiCreate(
        name: String,
        startTime: Long,
    ): UserAction {
        val sessionInfo = sessionInfoProvider.collectSessionInfo()
        if (!sessionInfo.eventReporting) {
            Utility.devLog(TAG, "cannot create UserAction: DataCollectionLevel is OFF")
            return UserAction()
        }
        Utility.devLog(TAG, "API-created UA requested: name='$name', startTime=$startTime")
        return UserAction()
    }

    /**
     * Called when the app goes to background; forwards into [UserActionLifecycle.handleBackground].
     */
    fun onBackground() {
        if (!uaEnable) {
            Utility.devLog(TAG, "onBackground: uaEnable=false, ignoring")
            return
        }
        Utility.devLog(TAG, "background signal triggered")
        uaLock.withLock {
            lifecycle.handleBackground()
        }
    }

    /**
     * Hands an outgoing RUM event to the lifecycle under the UA lock.
     * May mutate [json] in place.
     */
    override fun incorporateEvent(json: JSONObject) {
        // When disabled, the event leaves unchanged.
        if (!uaEnable) {
            Utility.devLog(TAG, "incorporateEvent: uaEnable=false, passing event through unmodified")
            return
        }
        uaLock.withLock {
            lifecycle.incorporateEvent(json)
        }
    }

    private companion object {
        const val TAG = "dtxUserAction"
    }
}
