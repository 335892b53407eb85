/*
 * Pairs optional light and dark color strings, both defaulting to null.
 */
package com.raltetia.core.model.layout

public data class ThemeColorModel(
    val light: String? = null,
    val dark: String? = null,
)
