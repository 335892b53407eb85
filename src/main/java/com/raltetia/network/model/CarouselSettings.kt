/*
 * Serializable carousel settings holding two required lists; viewableItems entries range from 0 to
 * 255.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class CarouselSettings(
    val viewableItems: List<UByte>,
    val peekThroughSize: List<PeekThroughSize>
)
