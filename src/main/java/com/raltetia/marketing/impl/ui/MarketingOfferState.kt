package com.raltetia.marketing.impl.ui

import androidx.compose.ui.unit.DpSize

/**
 * The offer an offer screen shows (its index among the plugin's slots and the plugin), with a
 * window size in density-independent dp and a breakpoint index.
 */
data class MarketingOfferState(
    val offerId: Int,
    val pluginId: String,
    val windowSize: DpSize = DpSize.Zero,
    val breakpointIndex: Int = 0,
)
