package com.obridex.identityverification.ui.customviews

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.obridex.identityverification.logic.TSScreenState

/**
 * The frame of a wizard screen, which holds the screen's content view.
 */
abstract class TSBaseView<SCREEN_STATE : TSScreenState, CONTENT : TSBaseContentView<SCREEN_STATE>>(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Shows the content in this frame, taking it from a frame it was in before.
     */
    open fun setContent(activity: Activity, content: CONTENT) {
        (content.parent as? ViewGroup)?.removeView(content)
        removeAllViews()
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }
}
