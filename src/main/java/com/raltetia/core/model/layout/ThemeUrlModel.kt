/*
 * Pairs a required light URL with an optional dark one.
 */
package com.raltetia.core.model.layout

public data class ThemeUrlModel(
    val light: String,
    val dark: String?,
)
