/*
 * A FrameLayout that inflates the regular title, icon and description layout into itself at
 * construction, so it can be created either from XML or from code.
 */
package com.obridex.identityverification.ui.smartui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.obridex.idv.R

class TSSmartUSessionExpiredView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var childSpacing: Int = 0

    init{
        LayoutInflater
            .from(context)
            .inflate(R.layout.ts_smart_ui_regular_title_icon_description_view, this, true)
    }
}
