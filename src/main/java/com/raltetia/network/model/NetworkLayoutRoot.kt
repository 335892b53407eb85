/*
 * Serializable root holding a required layout plus an optional name-to-integer breakpoint map.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkLayoutRoot(
    val breakpoints: Map<String, Int>? = null,
    val layout: OuterLayoutSchemaModel
)
