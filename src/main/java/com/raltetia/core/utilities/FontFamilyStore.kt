/*
 * Resolves a font family name to a Compose FontFamily, reporting any failure as a UiException
 * through the caller's callback and returning null. The partner typeface map is checked first,
 * then the cache, then asset paths from the constructor map, and finally a file in private
 * storage. Asset and private-file results are cached in fontFamilyMap. Both public maps can be
 * reassigned at any time, so later lookups see whatever the maps hold at that moment.
 */
package com.raltetia.core.utilities

import android.content.Context
import android.graphics.Typeface

import androidx.compose.ui.text.font.FontFamily

import com.raltetia.core.ui.BaseContract.Event

import java.lang.ref.WeakReference

class FontFamilyStore(private val fontFilePathMap: Map<String, String>) {
    private val fontFamilyMap = mutableMapOf<String, FontFamily?>()
    /**
     * Entries are held weakly: if a typeface has been collected, the lookup reports an error and
     * returns null. Partner results are rebuilt on every call and never cached.
     */
    var partnerTypefaceMap: Map<String, WeakReference<Typeface>> = emptyMap()
    var fontNameToFontPostScriptNameMap: Map<String, String> = emptyMap()

    fun getFontFamilyOrTriggerEvent(
        family: String,
        context: Context,
        onEventSent: (Event) -> Unit,
    ): FontFamily? =
        if (partnerTypefaceMap.containsKey(family)) {
            partnerTypefaceMap[family]?.get()?.let {
                FontFamily(it)
            } ?: run {
                onEventSent(
                    Event.UiException(
                        Throwable("Could not get partner typeface"),
                    ),
                )
                null
            }
        } else {
            // A cached value can be null after a failed private-file load, so this returns that
            // null without retrying or reporting again.
            if (fontFamilyMap.containsKey(family)) {
                fontFamilyMap[family]
            } else if (fontFilePathMap.containsKey(family)) {
                try {
                    fontFamilyMap[family] = FontFamily(
                        getTypefaceFromAsset(
                            context,
                            fontFilePathMap.getOrDefault(
                                family,
                                "",
                            ),
                        ),
                    )
                    fontFamilyMap[family]
                } catch (e: Exception) {
                    onEventSent(Event.UiException(e))
                    null
                }
            } else {
                // The result is stored even when it is null, so each name that reaches this branch
                // is loaded from files at most once per store.
                fontFamilyMap[family] = try {
                    FontFamily(Typeface.createFromFile(context.getFilePrivate(family)))
                } catch (e: Exception) {
                    // If a post-script name is mapped for the family, the file is retried under
                    // that name. Otherwise the first exception is reported.
                    if (fontNameToFontPostScriptNameMap.containsKey(family)) {
                        val fileName = fontNameToFontPostScriptNameMap[family]
                            ?: throw IllegalArgumentException("Required value was null.")
                        try {
                            FontFamily(
                                Typeface.createFromFile(
                                    context.getFilePrivate(fileName),
                                ),
                            )
                        } catch (e: Exception) {
                            onEventSent(Event.UiException(e))
                            null
                        }
                    } else {
                        onEventSent(Event.UiException(e))
                        null
                    }
                }
                fontFamilyMap[family]
            }
        }
}
