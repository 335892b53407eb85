/*
 * Wraps a LayoutModel schema; the two private strings still count in equals, hashCode and
 * toString.
 */
package com.raltetia.core.model.placement

import com.raltetia.core.model.layout.LayoutModel

public data class LayoutVariantModel(
    private val layoutVariantId: String,
    private val moduleName: String,
    val layoutVariantSchema: LayoutModel
)
