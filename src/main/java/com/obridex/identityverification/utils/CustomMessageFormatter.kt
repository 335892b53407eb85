package com.obridex.identityverification.utils

import android.content.Context
import androidx.core.text.HtmlCompat

/**
 * A config message may carry simple HTML (bold, links); line breaks are kept.
 */
fun String.convertToFormattedCustomMessage(context: Context): CharSequence =
    HtmlCompat.fromHtml(replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
