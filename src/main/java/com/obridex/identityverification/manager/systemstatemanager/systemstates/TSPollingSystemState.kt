package com.obridex.identityverification.manager.systemstatemanager.systemstates

import android.app.Application
import com.obridex.identityverification.logic.TSExternalErrors
import com.obridex.identityverification.logic.imagedetction.TSCameraImageDetectionProvider
import com.obridex.identityverification.logic.imagedetction.TSSessionStatus
import com.obridex.identityverification.manager.systemstatemanager.RecaptureParameters
import com.obridex.identityverification.manager.systemstatemanager.TSSystemStateManager
import com.obridex.identityverification.manager.systemstatemanager.TSSystemVerifyState
import com.obridex.identityverification.manager.systemstatemanager.extraactions.TSPollingExtraAction
import com.obridex.identityverification.manager.systemstatemanager.systemstates.gotoui.TSGoToUIState
import com.obridex.identityverification.manager.systemstatemanager.toIDVType

/**
 * State used to Poll the BE Endpoint for the Session Result
 *
 */
internal class TSPollingSystemState(
    application: Application,
    private val cameraImageDetectionProvider: TSCameraImageDetectionProvider,
    override val comeFrom: TSSystemVerifyState.ComeFrom
) : TSGoToUIState() {

    /**
     * Derived once from comeFrom, which never changes; reused for every status and error sent by
     * this state.
     */
    private val idvType = comeFrom.toIDVType()
    /**
     * Each polling state builds its own extra action, so a new polling state starts a fresh poll.
     */
    private val pollingExtraAction = TSPollingExtraAction(application, comeFrom, cameraImageDetectionProvider)

    override val systemVerifyStateType = TSSystemStateManager.SystemState.Polling

    override val shouldConsumeActivityFinished = false
    override val shouldRecapture = false
    override val shouldStart = true
    override val shouldStartFaceAuth = true
    override val isListenToTheNextState = true

    /**
     * On start of polling state the listeners are notified and the
     * polling starts.
     */
    override suspend fun start(): TSSystemVerifyState? {
        // Processing is sent before polling starts so listeners have a status while the poll
        // suspends.
        val status = TSSessionStatus.Processing(idvType)
        notifyIdentityVerificationStatus(status)
        return doPollingAction()
    }

    /**
     * Executes [TSPollingExtraAction] and start the process of
     * polling the BE endpoint for the Session Result.
     */
    private suspend fun doPollingAction(): TSSystemVerifyState {
        // Suspends until polling ends; the returned status decides the next state.
        val result = pollingExtraAction.start()
        val identityVerificationStatus = result.identityVerificationStatus

        // If an error has occurred set to the None State and notify the listeners of the error
        if (identityVerificationStatus == null) {
            // A null status means polling produced no result; listeners get a generic server error
            // and the session returns to None.
            notifyIdentityVerificationError(TSExternalErrors.GenericServerError(idvType = idvType))
            return TSNoneSystemState()
        }

        // If completed move to Completed State
        else if (identityVerificationStatus is TSPollingExtraAction.PollingCompleteResult.Completed) {
            return TSCompletedSystemState(comeFrom)
        }

        // If Recapture move to Recapture State
        else if (identityVerificationStatus is TSPollingExtraAction.PollingCompleteResult.Recapture) {
            // The current session's IDs become the previous IDs for the recapture; a missing value
            // becomes an empty string.
            return TSRecaptureSystemState(
                recaptureParameters =
                RecaptureParameters(
                    recaptureReason = identityVerificationStatus.recaptureReason,
                    previousSessionID = cameraImageDetectionProvider.userParameters.sessionId
                        ?: "",
                    previousUserToken = cameraImageDetectionProvider.userParameters.accessToken
                        ?: "",
                    previousDeviceSessionId = cameraImageDetectionProvider.userParameters.deviceSessionId
                        ?: ""
                )
            )
        }

        // If something has went wrong move to None State and notify the listeners of the error
        else {
            // Any other result is handled the same as a null status.
            notifyIdentityVerificationError(TSExternalErrors.GenericServerError(idvType = idvType))
            return TSNoneSystemState()
        }
    }
}
