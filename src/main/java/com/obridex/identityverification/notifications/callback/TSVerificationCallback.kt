/*
 * Adapts a plain verification status listener to the common callback contract and the recapture
 * interface, forwarding every event one-to-one with no screens of its own. Its type matches the
 * smart-UI wrapper, so equality between the two depends only on whether they hold the same
 * listener instance.
 */
package com.obridex.identityverification.notifications.callback

import com.obridex.identityverification.ITSIdentityVerificationStatus
import com.obridex.identityverification.TSIdentityVerificationError
import com.obridex.identityverification.TSRecaptureReason
import com.obridex.identityverification.logic.imagedetction.IDVType

class TSVerificationCallback(override val callback: ITSIdentityVerificationStatus) :
    IdvCallback(callback),
    IRecaptureCallback {
    override val type = IDVType.Verification

    override fun idvStartCapturing() {
        callback.verificationStartCapturing()
    }

    override fun idvStartProcessing() {
        callback.verificationStartProcessing()
    }

    override fun idvCompleted() {
        callback.verificationCompleted()
    }

    override fun idvCanceled() {
        callback.verificationCanceled()
    }

    override fun idvFail(error: TSIdentityVerificationError) {
        callback.verificationFail(error)
    }

    override fun idvRequiresRecapture(reason: TSRecaptureReason?) {
        // A null reason is passed through to the listener unchanged.
        callback.verificationRequiresRecapture(reason)
    }
}
