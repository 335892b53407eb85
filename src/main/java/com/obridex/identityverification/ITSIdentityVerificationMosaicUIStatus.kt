package com.obridex.identityverification

/**
 * Listener for the end of a verification started with TSIdentityVerification.startWithSmartUI.
 */
interface ITSIdentityVerificationMosaicUIStatus {
    fun mosaicUIVerificationCompleted()
    fun mosaicUIVerificationCanceled()
    fun mosaicUIVerificationFailed(error: TSIdentityVerificationError)
}
