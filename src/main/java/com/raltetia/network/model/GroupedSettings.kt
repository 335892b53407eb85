/*
 * Serializable pairing of a Transition with a list of UByte values, each from 0 to 255.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GroupedSettings(
    val viewableItems: List<UByte>,
    val transition: Transition,
)
