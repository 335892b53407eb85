/*
 * Declares three composition locals whose default throws, so reading one inside a composition with
 * no enclosing provider fails with an IllegalStateException.
 */
package com.raltetia.core.di

import androidx.compose.runtime.compositionLocalOf
import com.raltetia.core.utilities.FontFamilyStore

val LocalCommonProvider = compositionLocalOf<CommonProvider> {
    error("No CommonProvider provided")
}

val LocalPluginIdProvider = compositionLocalOf<String> {
    error("No PluginIdProvider provided")
}

val LocalFontFamilyStoreProvider = compositionLocalOf<FontFamilyStore> {
    error("No FontFamilyStoreProvider provided")
}
