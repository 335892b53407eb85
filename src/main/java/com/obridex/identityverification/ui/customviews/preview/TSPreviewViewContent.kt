package com.obridex.identityverification.ui.customviews.preview

import android.content.Context
import android.util.AttributeSet
import androidx.camera.core.UseCase
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.TSBaseContentView

/**
 * Parent class for different preview types.
 * Content of TSPreviewView.
 */
abstract class TSPreviewViewContent<SCREEN_STATE : TSScreenState>(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TSBaseContentView<SCREEN_STATE>(context, attrs, defStyleAttr) {

    init {
        // View groups skip onDraw by default; clearing this flag lets subclasses draw their own
        // content in onDraw.
        setWillNotDraw(false)
    }

    /**
     * @return Different types of usecase of preview view.
     */
    abstract val useCase: UseCase
}
