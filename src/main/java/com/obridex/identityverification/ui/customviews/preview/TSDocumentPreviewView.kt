/*
 * Camera preview host for documents: a TSPreviewView, generic over the screen state and its
 * preview content, whose only change is returning VerifyCameraSelector.Back as its camera
 * selector.
 */
package com.obridex.identityverification.ui.customviews.preview

import android.content.Context
import android.util.AttributeSet
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.TSPreviewView

class TSDocumentPreviewView<SCREEN_STATE : TSScreenState, PREVIEW_CONTENT : TSPreviewViewContent<SCREEN_STATE>>(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TSPreviewView<SCREEN_STATE, PREVIEW_CONTENT>(context, attrs, defStyleAttr) {

    override val cameraSelectorType: VerifyCameraSelector
        get() = VerifyCameraSelector.Back
}
