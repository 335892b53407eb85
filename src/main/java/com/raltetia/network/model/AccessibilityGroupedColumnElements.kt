/*
 * Wraps the own list of styling blocks for kotlinx serialization.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class AccessibilityGroupedColumnElements(
    val own: List<BasicStateStylingBlock<AccessibilityGroupedColumnStyle>>,
)
