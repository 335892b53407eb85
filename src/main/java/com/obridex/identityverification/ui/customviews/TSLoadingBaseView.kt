package com.obridex.identityverification.ui.customviews

import android.content.Context
import android.util.AttributeSet
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.preview.TSCameraLoadingView

/**
 * The frame of the loading screen.
 */
class TSLoadingBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TSBaseView<TSScreenState.Loading, TSCameraLoadingView>(context, attrs, defStyleAttr)
