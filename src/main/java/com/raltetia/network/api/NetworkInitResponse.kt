/*
 * Decoding shapes for the init response. A missing field takes its default: delays of 0, no fonts,
 * and font weight 400.
 */
package com.raltetia.network.api

import kotlinx.serialization.Serializable

@Serializable
data class NetworkInitResponse(
    val defaultLaunchDelayMilliseconds: Int = 0,
    val clientTimeoutMilliseconds: Int = 0,
    val fonts: List<NetworkFontItem>? = null,
)

/**
 * Only the font's name and URL are required in the JSON.
 */
@Serializable
data class NetworkFontItem(
    val fontName: String,
    val fontUrl: String,
    val fontStyle: NetworkFontItemStyle? = null,
    val fontWeight: Int = 400,
    val fontPostScriptName: String? = null,
)

@Serializable
enum class NetworkFontItemStyle { Normal, Italic, Bold }
