/*
 * Serializable layout for one slot; offer and layout variant fall back to null when absent from
 * input.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkSlotLayout(
    val instanceGuid: String,
    val token: String,
    val offer: NetworkOfferLayout? = null,
    val layoutVariant: NetworkLayoutVariant? = null,
)
