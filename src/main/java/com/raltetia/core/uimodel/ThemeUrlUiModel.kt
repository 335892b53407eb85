/*
 * Pairs a light-theme URL, which is always present, with an optional private dark-theme URL.
 */
package com.raltetia.core.uimodel

data class ThemeUrlUiModel(
    val urlLight: String,
    private val urlDark: String?,
)
