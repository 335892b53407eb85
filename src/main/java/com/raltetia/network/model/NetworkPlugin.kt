/*
 * Serializable plugin with its configuration and a selector naming the element it targets.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkPlugin(
    val id: String,
    private val name: String,
    val config: NetworkPluginConfig,
    val targetElementSelector: String
)
