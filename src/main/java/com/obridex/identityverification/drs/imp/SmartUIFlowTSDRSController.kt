/*
 * Ties DRS shutdown to Smart UI events. start collects the Smart UI event flow into an observable
 * property, whose callback stops DRS when the event changes to a canceling, idle, failed or
 * completed one. User parameters come from the Smart UI manager's shared flow.
 */
package com.obridex.identityverification.drs.imp

import android.app.Application

import com.obridex.identityverification.UserParameters
import com.obridex.identityverification.drs.TSDRSController
import com.obridex.identityverification.ui.smartui.manager.smartUISystemManager
import com.obridex.identityverification.ui.smartui.models.SmartUIEvent

import kotlin.properties.Delegates

import kotlinx.coroutines.flow.SharedFlow

internal class SmartUIFlowTSDRSController(
    context: Application,
    globalBaseUrl: String,
    baseUrl: String,
    clientID: String
) : TSDRSController(context, globalBaseUrl, baseUrl, clientID) {

    /**
     * The callback reacts only when the new event differs from the old one, and the initial None
     * means a first None is ignored. Canceling, None, Failed and Completed call stopDRS. Every
     * other listed event, including OnFailed and OnCompleted, leaves DRS as it is.
     */
    private var smartUIEvent by Delegates.observable<SmartUIEvent>(SmartUIEvent.None) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            when (newValue) {

                // in this case we stop DRS
                is SmartUIEvent.Canceling, is SmartUIEvent.None, is SmartUIEvent.Failed, is SmartUIEvent.Completed -> stopDRS()

                // in this case DRS is running
                is SmartUIEvent.CameraPermissionNeeded,is SmartUIEvent.CameraPermissionRequired,
                is SmartUIEvent.CameraPermissionSettings, is SmartUIEvent.OnCompleted, is SmartUIEvent.Consent,
                is SmartUIEvent.OnFailed, is SmartUIEvent.IDVFlow, is SmartUIEvent.Preparation, is SmartUIEvent.Processing,
                is SmartUIEvent.Recapture -> {
                    if (newValue is SmartUIEvent.Recapture) {
                    }
                }

                is SmartUIEvent.RecaptureIDVFlow -> {
                }
            }
        }
    }
    /**
     * Does not return until the event collection ends, and each emitted event passes through the
     * observable setter above.
     */
    override suspend fun start() {
        smartUISystemManager.smartUIEvents.collect { e ->
            smartUIEvent = e
        }
    }

    override val userParametersFlow: SharedFlow<UserParameters>
        get() = smartUISystemManager.userParameters
}
