/*
 * Turns verification lifecycle events into navigation between result screens, while reporting
 * completion, cancellation and failure to the UI status listener. Processing, completion, failure
 * and recapture each start an activity from the stored context, and the start of capture does
 * nothing. For completion and failure, the listener is called before the screen is launched.
 */
package com.obridex.identityverification.notifications.callback

import android.content.Context
import android.content.Intent

import com.obridex.identityverification.ITSIdentityVerificationMosaicUIStatus
import com.obridex.identityverification.TSIdentityVerificationError
import com.obridex.identityverification.TSRecaptureReason
import com.obridex.identityverification.logic.imagedetction.IDVType
import com.obridex.identityverification.ui.TSVerificationCompletionResult
import com.obridex.identityverification.ui.TSVerificationFailedResult
import com.obridex.identityverification.ui.TSVerificationProcessingResult
import com.obridex.identityverification.ui.TSVerificationRecaptureResult

class TSIdentityVerificationSmartUICallback(
    val context: Context,
    override val callback: ITSIdentityVerificationMosaicUIStatus,
) : IdvCallback(callback),
    IRecaptureCallback {
    override val type = IDVType.Verification

    override fun idvStartCapturing() {
        // Nothing to do when capturing starts.
    }

    override fun idvStartProcessing() {
        val intent = Intent(context, TSVerificationProcessingResult::class.java)
        // NEW_TASK lets the screen start from a non-Activity context, and CLEAR_TOP closes any
        // activities above an existing instance of the target in the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun idvCompleted() {
        callback.mosaicUIVerificationCompleted()
        val intent = Intent(context, TSVerificationCompletionResult::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    override fun idvCanceled() {
        callback.mosaicUIVerificationCanceled()
    }

    override fun idvFail(error: TSIdentityVerificationError) {
        // The error goes only to the listener, because the failed screen's intent carries no
        // extras.
        callback.mosaicUIVerificationFailed(error)
        val intent = Intent(context, TSVerificationFailedResult::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Only the recapture screen is opened, with the new-task flag. The listener is not notified
     * here.
     */
    override fun idvRequiresRecapture(reason: TSRecaptureReason?) {
        val intent = Intent(context, TSVerificationRecaptureResult::class.java)
        // Unlike the other result screens, CLEAR_TOP is not set, so activities already above an
        // existing recapture screen stay in place.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
