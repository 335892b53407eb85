package com.raltetia.roktsdk.internal.util

import android.os.Build

object Utils {
    /** Manufacturer and model, without the manufacturer twice when the model already starts with it. */
    fun getDeviceName(): String? {
        val manufacturer = Build.MANUFACTURER ?: return Build.MODEL
        val model = Build.MODEL ?: return manufacturer
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model"
    }

    fun stripNonAscii(value: String): String = value.replace(Regex("[^\\x20-\\x7E]"), "")
}
