/*
 * Serializable wrapper that nests a single plugin under a plugin field.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkPluginContainer(val plugin: NetworkPlugin)
