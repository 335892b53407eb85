package com.obridex.identityverification.logic.imagedetction

/**
 * The flow a session belongs to: document verification, face authentication, or none yet.
 */
enum class IDVType {
    Verification,
    FaceAuthentication,
    None
}
