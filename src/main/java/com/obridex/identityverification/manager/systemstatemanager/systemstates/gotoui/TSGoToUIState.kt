/*
 * Subclasses choose which actions they accept by setting four flags. For an accepted start,
 * consumeAction launches TSVIDWizardActivity with the matching InitializedActions and returns a
 * TSPreUserInteractionSystemState tagged with its origin. A recapture also requires comeFrom to be
 * a ComeFrom.Recapture, whose saved parameters carry the previous session into the wizard.
 */
package com.obridex.identityverification.manager.systemstatemanager.systemstates.gotoui

import android.content.Context
import android.content.Intent
import com.obridex.identityverification.manager.systemstatemanager.SystemVerifyAction
import com.obridex.identityverification.manager.systemstatemanager.TSSystemVerifyState
import com.obridex.identityverification.manager.systemstatemanager.systemstates.TSNoneSystemState
import com.obridex.identityverification.manager.systemstatemanager.systemstates.TSPreUserInteractionSystemState
import com.obridex.identityverification.ui.InitializedActions
import com.obridex.identityverification.ui.TSVIDWizardActivity

/**
 * A state from which a new flow may open the wizard activity. The should* flags tell which actions
 * the state accepts; an accepted start opens the wizard with its InitializedActions and moves to
 * PreUserInteraction. Any other action keeps the state.
 */
internal abstract class TSGoToUIState : TSSystemVerifyState() {

    /**
     * When true, a finished wizard resets the machine to TSNoneSystemState.
     */
    abstract val shouldConsumeActivityFinished: Boolean
    abstract val shouldRecapture: Boolean
    abstract val shouldStart: Boolean
    abstract val shouldStartFaceAuth: Boolean

    /**
     * Every branch here returns a non-null state, either a new one or this.
     */
    override suspend fun consumeAction(action: SystemVerifyAction): TSSystemVerifyState? {
        return when (action) {
            is SystemVerifyAction.Start -> if (shouldStart) {
                openWizard(action.context, InitializedActions.Start(action.baseUrl, action.startToken))
                TSPreUserInteractionSystemState(ComeFrom.Start)
            } else this

            is SystemVerifyAction.StartFaceAuth -> if (shouldStartFaceAuth) {
                openWizard(action.context, InitializedActions.StartFaceAuth(action.baseUrl, action.deviceSessionId))
                TSPreUserInteractionSystemState(ComeFrom.StartFaceAuth)
            } else this

            is SystemVerifyAction.Recapture -> {
                // The as? cast gives null unless comeFrom is a ComeFrom.Recapture. Without saved
                // recapture parameters, the recapture is refused even when shouldRecapture is
                // true.
                val recapture = comeFrom as? ComeFrom.Recapture
                if (shouldRecapture && recapture != null) {
                    // The previous session id, user token and device session id come from the
                    // stored parameters, while baseUrl and startToken come from the new action.
                    val parameters = recapture.recaptureParameters
                    openWizard(
                        action.context, InitializedActions.Recapture(
                            baseUrl = action.baseUrl,
                            startToken = action.startToken,
                            previousSessionID = parameters.previousSessionID,
                            previousUserToken = parameters.previousUserToken,
                            previousDeviceSessionId = parameters.previousDeviceSessionId
                        )
                    )
                    // The same ComeFrom.Recapture is passed on, so the next state still holds the
                    // previous-session parameters.
                    TSPreUserInteractionSystemState(recapture)
                } else this
            }

            is SystemVerifyAction.UIActivityFinished -> if (shouldConsumeActivityFinished) TSNoneSystemState() else this

            else -> this
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity, which
     * Android requires in that case. InitializedActions travels as an intent extra, so it must be
     * Parcelable or Serializable.
     */
    private fun openWizard(context: Context, initializedActions: InitializedActions) {
        val intent = Intent(context, TSVIDWizardActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(TSVIDWizardActivity.INITIALIZED_ACTION, initializedActions)
        context.startActivity(intent)
    }
}
