/*
 * allowBackdropToClose has no default, so decoding input that lacks it fails.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class OverlaySettings(
    val allowBackdropToClose: Boolean
)
