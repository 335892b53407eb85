package com.obridex.identityverification

/**
 * Listener for the status of a document and selfie verification started with
 * TSIdentityVerification.start or recapture.
 */
interface ITSIdentityVerificationStatus {
    fun verificationStartCapturing()
    fun verificationStartProcessing()
    fun verificationCompleted()
    fun verificationCanceled()
    fun verificationFail(error: TSIdentityVerificationError)
    fun verificationRequiresRecapture(reason: TSRecaptureReason?)
}
