/*
 * Pairs generic children with optional styles, which default to null when absent from input.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class AccessibilityGroupedColumnModel<out T>(
    val styles: LayoutStyle<AccessibilityGroupedColumnElements>? = null,
    val children: List<T>,
)
