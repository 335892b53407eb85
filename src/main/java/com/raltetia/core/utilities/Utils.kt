/*
 * Android helpers: a UTC timestamp format, stack trace capture, finding the Activity behind a
 * Context, loading typefaces from assets and building app-private file paths.
 */
package com.raltetia.core.utilities

import android.content.Context
import android.content.ContextWrapper
import android.app.Activity
import android.graphics.Typeface
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object Utils {
    /**
     * Locale.US keeps digits and symbols fixed whatever the device locale, and the UTC zone
     * matches the literal Z in the pattern.
     */
    val roktDateFormat: SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    fun toDiagnosticsString(throwable: Throwable): String {
        val writer = StringWriter()
        throwable.printStackTrace(PrintWriter(writer))
        return writer.toString()
    }
}

/**
 * Unwraps ContextWrapper layers until it meets an Activity; an application context ends at a base
 * that is not a wrapper, so it throws.
 */
fun Context.findActivity(): Activity {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    throw IllegalStateException("No activity in this context")
}

fun getTypefaceFromAsset(context: Context, path: String): Typeface = Typeface.createFromAsset(context.assets, path)

/** The app-private file that the font repository downloads a font into. */
fun Context.getFilePrivate(name: String): File = File(filesDir, name)
