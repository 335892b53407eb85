/*
 * Turns a Smart UI state into a call on the public listener. Only Failed, Canceling and Completed
 * reach the listener, and every other state, including OnCompleted and OnFailed, is ignored. The
 * notification manager calls this once per listener for each event. Failed carries a
 * SmartUIFailedError, which is mapped one to one onto TSIdentityVerificationError.
 */
package com.obridex.identityverification.ui.smartui.manager

import com.obridex.identityverification.ITSIdentityVerificationMosaicUIStatus
import com.obridex.identityverification.TSIdentityVerificationError
import com.obridex.identityverification.ui.smartui.models.SmartUIEvent
import com.obridex.identityverification.ui.smartui.models.SmartUIFailedError

// Forwards the final outcome of the Smart UI flow to the listener
internal fun SmartUIEvent.notifyListener(listener: ITSIdentityVerificationMosaicUIStatus) {
    when (this) {
        is SmartUIEvent.OnCompleted,
        is SmartUIEvent.Consent,
        -> Unit

        is SmartUIEvent.Failed -> listener.mosaicUIVerificationFailed(
            when (error) {
                // This when is the argument of the call, so it must cover every SmartUIFailedError
                // value. A new error value will not compile until it is mapped here.
                SmartUIFailedError.GenericServerError -> TSIdentityVerificationError.GenericServerError
                SmartUIFailedError.CameraPermissionRequired -> TSIdentityVerificationError.CameraPermissionRequired
                SmartUIFailedError.SdkDisabled -> TSIdentityVerificationError.SdkDisabled
                SmartUIFailedError.SessionNotValid -> TSIdentityVerificationError.SessionNotValid
                SmartUIFailedError.VerificationStatusError -> TSIdentityVerificationError.VerificationStatusError
                // Example: Failed with NetworkError leads to
                // mosaicUIVerificationFailed(TSIdentityVerificationError.NetworkError).
                SmartUIFailedError.NetworkError -> TSIdentityVerificationError.NetworkError
                SmartUIFailedError.SdkNotInitialized -> TSIdentityVerificationError.SdkNotInitialized
            },
        )

        is SmartUIEvent.None,
        is SmartUIEvent.Preparation,
        is SmartUIEvent.Processing,
        is SmartUIEvent.Recapture,
        -> Unit

        is SmartUIEvent.Canceling -> listener.mosaicUIVerificationCanceled()

        is SmartUIEvent.CameraPermissionRequired,
        is SmartUIEvent.CameraPermissionNeeded,
        is SmartUIEvent.CameraPermissionSettings,
        is SmartUIEvent.IDVFlow,
        is SmartUIEvent.RecaptureIDVFlow,
        is SmartUIEvent.OnFailed,
        -> Unit

        // Completed is matched by equality, not with is, so it is a single object and not a
        // subtype.
        SmartUIEvent.Completed -> listener.mosaicUIVerificationCompleted()
    }
}
