/*
 * Returns dark when requested and present, otherwise the non-null light URL.
 */
@file:JvmName("ThemeUrlModelKt")

package com.raltetia.core.model.layout

public fun ThemeUrlModel.getUiThemeUrl(isDark: Boolean): String {
    return if (isDark && dark != null) dark else light
}
