package com.raltetia.roktsdk.internal.util

import android.view.View

/** Shows and hides an embedded widget with a short fade. */
class WidgetAnimator {
    fun show(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(FADE_MILLIS).start()
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }

    private companion object {
        const val FADE_MILLIS = 250L
    }
}
