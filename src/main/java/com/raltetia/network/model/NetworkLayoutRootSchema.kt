/*
 * Serializable root with a required layout and an optional map from breakpoint names to integers.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkLayoutRootSchema(
    val breakpoints: Map<String, Int>? = null,
    val layout: OuterLayoutSchemaModel
)
