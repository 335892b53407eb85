/*
 * Reads whether the device is in night mode from the context's current configuration, each time it
 * is asked.
 */
package com.raltetia.roktsdk

import android.content.Context
import android.content.res.Configuration

class DeviceConfigurationProvider(private val context: Context) {
    /**
     * Masks uiMode with UI_MODE_NIGHT_MASK, so both NIGHT_NO and NIGHT_UNDEFINED count as not
     * dark.
     */
    fun isDarkModeEnabled(): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    /** The colour mode that the experience request names. */
    fun getColorMode(): String = if (isDarkModeEnabled()) "DARK" else "LIGHT"
}
