/*
 * One slot with its guid and token; the offer and the layout variant may each be null.
 */
package com.raltetia.core.model.placement

public data class SlotLayout(
    val instanceGuid: String,
    val token: String,
    val offer: OfferLayout?,
    val layoutVariant: LayoutVariantModel?
)
