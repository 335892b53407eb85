/*
 * Serializable bottom-sheet settings with one required Boolean, allowBackdropToClose.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class BottomSheetSettings(
    val allowBackdropToClose: Boolean
)
