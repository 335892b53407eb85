package com.obridex.identityverification.ui.customviews.preview

/**
 * Which camera a capture screen uses.
 */
enum class VerifyCameraSelector {
    Back,
    Selfie
}
