/*
 * Selfie-capture version of the generic camera view. It passes the selfie screen state's title,
 * description and error message to the shared content setter and always shows the error area. Its
 * camera screen is an oval-mask overlay, built once on first access and then reused.
 */
package com.obridex.identityverification.ui.customviews.preview.camera

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.selfie.TSSelfieCameraScreenView

class TSSelfieCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): TSCameraView<TSScreenState.SelfieCamera>(context, attrs, defStyleAttr) {
    override val shouldShowError = true

    override val titleMarginTop = 34

    override fun setContentData(screenState: TSScreenState.SelfieCamera) {
        setContent(screenState.screenTexts.viewTitle, screenState.screenTexts.description, screenState.screenTexts.errorMessage)
    }

    override val cameraScreen: View by lazy {
        TSSelfieCameraScreenView(context)
    }
}
