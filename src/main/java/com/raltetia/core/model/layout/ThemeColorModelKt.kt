/*
 * Returns dark when requested and non-null, else light, possibly null.
 */
@file:JvmName("ThemeColorModelKt")

package com.raltetia.core.model.layout

public fun ThemeColorModel.getUiThemeColor(isDark: Boolean): String? {
    return if (isDark && dark != null) dark else light
}
