/*
 * Holds optional padding, margin and offset, each null unless given.
 */
package com.raltetia.core.model.layout

public data class SpacingPropertiesModel(
    val padding: Padding? = null,
    val margin: Padding? = null,
    val offset: Offset? = null,
)
