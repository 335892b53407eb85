package com.dynatrace.agent.storage.preference

data class ServerConfiguration(
    val uaActivityValidationDelayMs: Long,
    val uaActivityEndDelayMs: Long,
    val uaMaxDurationMs: Long,
    val isGestureUserInteractionEnabled: Boolean,
)

/**
 * The latest configuration the server sent; read each time a value is needed.
 */
interface ServerConfigurationDataSource {
    val serverConfiguration: ServerConfiguration
}
