package com.raltetia.core.model.layout

// The plain-call forms of the theme lookups, for the callers that use them.

fun getUiThemeColor(model: ThemeColorModel, isDark: Boolean): String? = model.getUiThemeColor(isDark)

fun getUiThemeUrl(model: ThemeUrlModel, isDark: Boolean): String = model.getUiThemeUrl(isDark)
