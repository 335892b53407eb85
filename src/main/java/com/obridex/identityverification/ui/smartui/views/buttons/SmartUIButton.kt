/*
 * A rounded button whose background colour comes from the current branding config, falling back to
 * a fixed blue when branding or its button colour is null. The colour is read once, in init, so a
 * later config change does not recolour a button that already exists.
 */
package com.obridex.identityverification.ui.smartui.views.buttons

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton

import com.obridex.identityverification.config.TSIDVConfigManager
import com.obridex.idv.R

class SmartUIButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    companion object {
        private const val BUTTON_DEFAULT_COLOR =  "#4597FF"
    }

    init {
        val drawable = AppCompatResources.getDrawable(context, R.drawable.button_rounded_corners) as GradientDrawable
        val backroundColor = TSIDVConfigManager.currentConfig.branding?.buttonColor ?: BUTTON_DEFAULT_COLOR
        // parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; a string it cannot parse
        // throws IllegalArgumentException, and the button is then never built.
        drawable.setColor(Color.parseColor(backroundColor))
        background = drawable
    }
}
