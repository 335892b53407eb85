package com.raltetia.marketing.impl.ui

import androidx.compose.ui.unit.DpSize

/**
 * A window size in density-independent dp, paired with a breakpoint index.
 */
data class MarketingOfferState(val windowSize: DpSize, val breakpointIndex: Int)
