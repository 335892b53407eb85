/*
 * Ties DRS shutdown to the regular verification flow. start collects the system-state flow into an
 * observable property, and the property's callback stops DRS when the state changes to None.
 */
package com.obridex.identityverification.drs.imp

import android.app.Application

import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.drs.TSDRSController
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager

import kotlin.properties.Delegates

import kotlinx.coroutines.flow.SharedFlow

internal class RegularFlowTSDRSController(
    context: Application,
    globalBaseUrl: String,
    baseUrl: String,
    clientID: String
) : TSDRSController(context, globalBaseUrl, baseUrl, clientID) {

    /**
     * The property starts at None, so a first None emission does nothing. Only a change from some
     * other state to None calls stopDRS, never None to None.
     */
    private var systemState by Delegates.observable(TSSystemStateManager.SystemState.None) { _, oldValue, newValue ->
        if (oldValue != newValue && newValue == TSSystemStateManager.SystemState.None) {
            stopDRS()
        }
    }

    override suspend fun start() {
        TSSystemStateManager.verifySystemState.collect { s ->
            systemState = s
        }
    }

    override val userParametersFlow: SharedFlow<UserParameters>
        get() = TSSystemStateManager.verifyUserParameters
}
