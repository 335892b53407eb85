/*
 * Serializable offer tying a campaign id to a creative and its layout.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
data class NetworkOfferLayout(
    val campaignId: String,
    private val creativeId: String,
    val creative: NetworkCreativeLayout
)
