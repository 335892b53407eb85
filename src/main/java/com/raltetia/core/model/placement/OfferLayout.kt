/*
 * Ties a CreativeLayout to a private campaignId, which still affects equality and toString.
 */
package com.raltetia.core.model.placement

public data class OfferLayout(
    private val campaignId: String,
    val creative: CreativeLayout
)
