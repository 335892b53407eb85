package com.obridex.identityverification.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.obridex.identityverification.logic.TSScreenState

/**
 * The content of a wizard screen: a view that shows one kind of screen state.
 */
abstract class TSBaseContentView<SCREEN_STATE : TSScreenState>(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    abstract fun setContentData(screenState: SCREEN_STATE)
}
