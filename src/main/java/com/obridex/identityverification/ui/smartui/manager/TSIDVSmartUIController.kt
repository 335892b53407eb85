/*
 * Starts the Smart UI flow only when the shared smartUISystemManager state is idle or finished,
 * and otherwise leaves the running flow alone. A start first sets up TSDrsManager with a new
 * controller and then opens TSSmartUIActivity, in that order. Listener registration goes straight
 * to smartUINotificationManager.
 */
package com.obridex.identityverification.ui.smartui.manager

import android.app.Application
import android.content.Context
import android.content.Intent
import com.obridex.identityverification.ITSIdentityVerificationMosaicUIStatus
import com.obridex.identityverification.api.TSIDVInitializerManager
import com.obridex.identityverification.drs.TSDrsManager
import com.obridex.identityverification.drs.imp.SmartUIFlowTSDRSController
import com.obridex.identityverification.ui.smartui.TSSmartUIActivity
import com.obridex.identityverification.ui.smartui.models.SmartUIEvent

internal class TSIDVSmartUIController {

    fun start(context: Context, startToken: String) {
        when (smartUISystemManager.getState()) {
            is SmartUIEvent.Canceling,
            is SmartUIEvent.None,
            is SmartUIEvent.Failed,
            is SmartUIEvent.Completed,
            -> {
                // Canceling, None, Failed and Completed allow a new run, so a flow can be
                // restarted after it ends or fails.
                prepareToStart(context)
                goToSmartUI(context, startToken)
            }

            // A flow is already running, nothing to start
            is SmartUIEvent.CameraPermissionNeeded,
            is SmartUIEvent.CameraPermissionRequired,
            is SmartUIEvent.CameraPermissionSettings,
            is SmartUIEvent.OnCompleted,
            is SmartUIEvent.Consent,
            is SmartUIEvent.OnFailed,
            is SmartUIEvent.IDVFlow,
            is SmartUIEvent.Preparation,
            is SmartUIEvent.Processing,
            is SmartUIEvent.Recapture,
            is SmartUIEvent.RecaptureIDVFlow,
            -> Unit
        }
    }

    fun addSmartUIListener(listener: ITSIdentityVerificationMosaicUIStatus) {
        smartUINotificationManager.addSmartUIListener(listener)
    }

    private fun prepareToStart(context: Context) {
        TSDrsManager.run {
            // The controller gets the application context, so it does not keep a reference to the
            // caller's activity. The URLs and client ID are read from TSIDVInitializerManager at
            // the moment start runs.
            val clientController = SmartUIFlowTSDRSController(
                context.applicationContext as Application,
                globalBaseUrl = TSIDVInitializerManager.globalBaseUrl,
                baseUrl = TSIDVInitializerManager.baseUrl,
                clientID = TSIDVInitializerManager.clientID,
            )
            // Inside TSDrsManager.run, initialize refers to TSDrsManager.initialize.
            initialize(
                controller = clientController,
                shouldTriggerAction = true,
            )
        }
    }

    private fun goToSmartUI(context: Context, startToken: String) {
        val startActivityIntent = Intent(context, TSSmartUIActivity::class.java).apply {
            // Android needs FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
            // is not an Activity, such as an application context.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The extra key "startToken" is the name the activity must use to read the token.
            putExtra("startToken", startToken)
        }
        context.startActivity(startActivityIntent)
    }
}
