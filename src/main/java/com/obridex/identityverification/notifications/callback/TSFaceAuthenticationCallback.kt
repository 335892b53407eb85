/*
 * Adapts a face-authentication status listener to the common callback contract, forwarding each of
 * the five lifecycle events, and any error, unchanged to the matching listener method.
 */
package com.obridex.identityverification.notifications.callback

import com.obridex.identityverification.ITSFaceAuthenticationStatus
import com.obridex.identityverification.TSIdentityVerificationError
import com.obridex.identityverification.logic.imagedetction.IDVType

class TSFaceAuthenticationCallback(
    override val callback: ITSFaceAuthenticationStatus,
) : IdvCallback(callback) {
    /**
     * Fixed to FaceAuthentication, so this wrapper never equals a verification wrapper, even one
     * around the same listener instance.
     */
    override val type = IDVType.FaceAuthentication

    override fun idvStartCapturing() {
        callback.faceAuthenticationStartCapturing()
    }

    override fun idvStartProcessing() {
        callback.faceAuthenticationStartProcessing()
    }

    override fun idvCompleted() {
        callback.faceAuthenticationCompleted()
    }

    override fun idvCanceled() {
        callback.faceAuthenticationCanceled()
    }

    override fun idvFail(error: TSIdentityVerificationError) {
        callback.faceAuthenticationFail(error)
    }
}
