/*
 * Runs the regular identity verification flow and the face authentication flow. Each start call
 * first sets up TSDrsManager with a new RegularFlowTSDRSController built from
 * TSIDVInitializerManager's client ID and URLs, then stores the token it was given, then hands off
 * to TSSystemStateManager. recapture reuses the stored startToken, so it depends on an earlier
 * start. Status listeners are wrapped in callback adapters and registered with
 * TSNotificationManager.
 */
package com.obridex.identityverification.api

import android.app.Application
import android.content.Context
import com.obridex.identityverification.ITSFaceAuthenticationStatus
import com.obridex.identityverification.ITSIdentityVerificationStatus
import com.obridex.identityverification.drs.TSDrsManager
import com.obridex.identityverification.drs.imp.RegularFlowTSDRSController
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.notifications.TSNotificationManager
import com.obridex.identityverification.notifications.callback.TSFaceAuthenticationCallback
import com.obridex.identityverification.notifications.callback.TSVerificationCallback

class TSIDVController {

    /**
     * Written only by start and read by recapture; until start runs, recapture passes an empty
     * string.
     */
    private var startToken: String = ""
    private var deviceSessionId: String = ""

    fun start(context: Context, startToken: String) {
        // The regular flow passes shouldTriggerAction as true, while startFaceAuth passes false.
        prepareToStart(context, true)
        this.startToken = startToken
        TSSystemStateManager.start(context, TSIDVInitializerManager.baseUrl, startToken)
    }

    fun startFaceAuth(context: Context, deviceSessionId: String) {
        prepareToStart(context, false)
        this.deviceSessionId = deviceSessionId
        TSSystemStateManager.startFaceAuth(context, TSIDVInitializerManager.baseUrl, deviceSessionId)
    }

    fun recapture(context: Context) {
        // The base URL is read at call time, so it matches the last initialize call, which may
        // differ from the one used at start.
        TSSystemStateManager.recapture(context, TSIDVInitializerManager.baseUrl, startToken)
    }

    fun registerForStatus(identityVerificationCallback: ITSIdentityVerificationStatus) {
        TSNotificationManager.registerForStatus(TSVerificationCallback(identityVerificationCallback))
    }

    fun registerForFaceAuthStatus(faceAuthCallback: ITSFaceAuthenticationStatus) {
        TSNotificationManager.registerForStatus(TSFaceAuthenticationCallback(faceAuthCallback))
    }

    /**
     * Called on every start, so each flow gets a fresh DRS controller holding the current
     * initializer values. Before initialize has run, the client ID is empty and the default URLs
     * are used. applicationContext is cast to Application because the DRS controller takes an
     * Application.
     */
    private fun prepareToStart(context:Context, shouldTriggerAction: Boolean) {
        TSDrsManager.initialize(
            controller = RegularFlowTSDRSController(
                context = context.applicationContext as Application,
                globalBaseUrl = TSIDVInitializerManager.globalBaseUrl,
                baseUrl = TSIDVInitializerManager.baseUrl,
                clientID = TSIDVInitializerManager.clientID
            ),
            shouldTriggerAction = shouldTriggerAction
        )
    }
}
