/*
 * A base text view that applies a font named by a subclass once XML inflation finishes. The
 * subclass supplies the name through getFontName, the name is mapped to a font resource in the app
 * package, and nothing changes when the name is null or no resource matches.
 */
package com.obridex.identityverification.ui.smartui.views.textviews

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

abstract class TSSmartUITextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    abstract fun getFontName(): String?

    override fun onFinishInflate() {
        super.onFinishInflate()

        val fontName = getFontName()
        if (fontName != null) {
            val fontResourceId = getFontResourceIdByName(fontName)
            // getIdentifier returns 0 when no font resource has that name.
            if (fontResourceId != 0) {
                typeface = ResourcesCompat.getFont(context, fontResourceId)
                setTypeface(typeface)
            }
        }
    }

    private fun getFontResourceIdByName(fontName: String): Int {
        val resources = resources
        // Resource names use lowercase letters and underscores, so "Roboto-Bold" becomes
        // "roboto_bold".
        val resourceName = fontName.replace("-", "_")
        return resources.getIdentifier(resourceName.lowercase(), "font", context.packageName)
    }
}
