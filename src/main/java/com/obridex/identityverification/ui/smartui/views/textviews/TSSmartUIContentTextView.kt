/*
 * A text view that uses the branding config's content font; the base class resolves that name
 * after XML inflation, and null keeps the default font.
 */
package com.obridex.identityverification.ui.smartui.views.textviews

import android.content.Context
import android.util.AttributeSet

import com.obridex.identityverification.config.TSIDVConfigManager

class TSSmartUIContentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TSSmartUITextView(context, attrs) {

    override fun getFontName(): String? {
        return TSIDVConfigManager.currentConfig.branding?.contentFont
    }
}
