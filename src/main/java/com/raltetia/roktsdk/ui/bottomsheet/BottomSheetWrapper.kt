/*
 * Wraps the experimental Material modal sheet's suspending hide call in a top-level function.
 */
package com.raltetia.roktsdk.ui.bottomsheet

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
suspend fun hideModalBottomSheet(modalBottomSheetState: ModalBottomSheetState) {
    // Suspends until the hide animation finishes, so callers need a coroutine.
    modalBottomSheetState.hide()
}
