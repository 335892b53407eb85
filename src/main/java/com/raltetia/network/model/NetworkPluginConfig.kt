/*
 * Serializable plugin settings: instance GUID, token, outer layout schema and slot list.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkPluginConfig(
    val instanceGuid: String,
    val token: String,
    @Serializable(with = NetworkLayoutRootSchemaSerializer::class) val outerLayoutSchema: NetworkLayoutRootSchema,
    val slots: List<NetworkSlotLayout>,
)
