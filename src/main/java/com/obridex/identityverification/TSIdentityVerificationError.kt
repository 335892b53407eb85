package com.obridex.identityverification

/**
 * Errors reported to the verification listeners.
 */
enum class TSIdentityVerificationError {
    GenericServerError,
    CameraPermissionRequired,
    SdkDisabled,
    SessionNotValid,
    VerificationStatusError,
    NetworkError,
    SdkNotInitialized
}
