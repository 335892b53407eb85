/*
 * Shows a loading layout for the Loading screen state. The layout is inflated once, when the view
 * is built, and is added as a child that fills the whole view.
 */
package com.obridex.identityverification.ui.customviews.preview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.TSBaseContentView
import com.obridex.idv.databinding.TSCameraLoadingViewBinding

class TSCameraLoadingView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TSBaseContentView<TSScreenState.Loading>(context, attrs, defStyleAttr) {

    private val binding = TSCameraLoadingViewBinding.inflate(LayoutInflater.from(context))


    init {
        // The binding is inflated without a parent, so these explicit MATCH_PARENT params are what
        // make it fill this view.
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        addView(binding.root, params)
    }

    override fun setContentData(screenState: TSScreenState.Loading) {
    }

}
