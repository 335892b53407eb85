package com.obridex.identityverification.ui.smartui.models

/**
 * Why the smart UI flow failed; one entry for each public verification error.
 */
internal enum class SmartUIFailedError {
    GenericServerError,
    CameraPermissionRequired,
    SdkDisabled,
    SessionNotValid,
    VerificationStatusError,
    NetworkError,
    SdkNotInitialized
}
