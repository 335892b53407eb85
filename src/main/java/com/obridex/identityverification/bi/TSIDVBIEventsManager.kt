/*
 * Forwards BI events from the system state manager and the smart UI manager to a network provider.
 * Each event is sent with the access token and session id of the most recently received user
 * parameters. Both user-parameter streams write the same field, so whichever stream emitted last
 * is the one used. `initialize` must run before any event is sent.
 */
package com.obridex.identityverification.bi

import android.app.Application
import android.content.Context
import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.ui.smartui.manager.smartUISystemManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

internal object TSIDVBIEventsManager {

    private var biEventsNetworkProvider: TSBIEventsNetworkProvider? = null

    /**
     * Stays null until either parameter collector emits, and while it is null `sendEvent` silently
     * drops every event.
     */
    private var userParameters: UserParameters? = null

    private val collectorsStarted = AtomicBoolean(false)

    /**
     * The four GlobalScope collectors are launched on the first call only; later calls just
     * replace the network provider.
     */
    fun initialize(context: Context, eventsUrl: String) {
        val application = context.applicationContext as Application
        biEventsNetworkProvider = TSBIEventsNetworkProvider(application, eventsUrl)
        // `compareAndSet` keeps concurrent calls from launching the collectors twice, and the
        // provider is still replaced before the check.
        if (!collectorsStarted.compareAndSet(false, true)) return

        // Collect BI events from the system state manager and the smart UI manager
        GlobalScope.launch(Dispatchers.IO) {
            TSSystemStateManager.biEvents.collect { biEvent ->
                sendEvent(biEvent)
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            smartUISystemManager.biEvents.collect { biEvent ->
                sendEvent(biEvent)
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            TSSystemStateManager.verifyUserParameters.collect { receivedUserParameters ->
                userParameters = receivedUserParameters
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            smartUISystemManager.userParameters.collect { receivedUserParameters ->
                userParameters = receivedUserParameters
            }
        }
    }

    private fun sendEvent(biEvent: TSBIEvent) {
        // A null token or session id is sent as an empty string rather than skipping the event.
        userParameters?.let { userParameters ->
            biEventsNetworkProvider?.sendTriggerActionToken(
                userParameters.accessToken ?: "",
                userParameters.sessionId ?: "",
                biEvent
            )
        }
    }
}
