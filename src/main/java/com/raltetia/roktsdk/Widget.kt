/*
 * Hosts one ComposeView that fills the width and wraps its height; bind points it at a view
 * model's embedded content.
 */
package com.raltetia.roktsdk

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.raltetia.roktsdk.ui.RoktEmbeddedContent
import com.raltetia.roktsdk.ui.RoktViewModel

/** The view a partner puts in its layout for an embedded placement; execute fills it. */
open class Widget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val composeView = ComposeView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)) }
    private var boundViewModel: RoktViewModel? = null

    fun bind(viewModel: RoktViewModel) {
        // execute calls bind on every view state, so this identity check keeps the content from
        // being reset for the same view model.
        if (boundViewModel === viewModel) return
        boundViewModel = viewModel
        composeView.setContent { RoktEmbeddedContent(viewModel) }
    }
}
