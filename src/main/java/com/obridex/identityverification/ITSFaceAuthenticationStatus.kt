package com.obridex.identityverification

/**
 * Listener for the status of a face authentication started with TSIdentityVerification.startFaceAuth.
 */
interface ITSFaceAuthenticationStatus {
    fun faceAuthenticationStartCapturing()
    fun faceAuthenticationStartProcessing()
    fun faceAuthenticationCompleted()
    fun faceAuthenticationCanceled()
    fun faceAuthenticationFail(error: TSIdentityVerificationError)
}
