/*
 * startPosition defaults to null, so input without it still decodes.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class ProgressIndicatorSettings(
    val startPosition: Int? = null,
)
