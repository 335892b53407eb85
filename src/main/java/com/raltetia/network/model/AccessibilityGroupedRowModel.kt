/*
 * Serializable holder that pairs an optional layout style with a required list of children of any
 * element type T.
 */
package com.raltetia.network.model

import kotlinx.serialization.Serializable

@Serializable
public data class AccessibilityGroupedRowModel<T>(
    public val styles: LayoutStyle<AccessibilityGroupedRowElements>? = null,
    public val children: List<T>,
)
