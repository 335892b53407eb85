/*
 * Document-capture variant that supplies an animated document screen as cameraScreen and always
 * allows errors to show. For each state it may play either the document animation or the
 * front-document introduction, with capture disabled until the animation's completion callback
 * enables it again, and then applies the screen texts.
 */
package com.obridex.identityverification.ui.customviews.preview.camera

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.ui.customviews.document.TSDocumentCameraScreenAnimationView
import com.obridex.identityverification.ui.toPx

internal class TSDocumentCameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TSCameraView<TSScreenState.DocumentCamera>(context, attrs, defStyleAttr) {
    companion object {
        const val BORDER = 1F
        const val EDGE_BORDER = 3F
    }

    /**
     * Created on first access, which can come from setContentData or from the first visible pass
     * of addScreenView.
     */
    override val cameraScreen: TSDocumentCameraScreenAnimationView by lazy {
        TSDocumentCameraScreenAnimationView(context)
    }

    override val shouldShowError: Boolean
        get() = true
    override val titleMarginTop: Int
        get() = 32

    private val framePaint = Paint()
    private val edgePaint = Paint()
    
    override fun setContentData(screenState: TSScreenState.DocumentCamera) {
        // documentAnimation wins over introduceFrontDocument. When neither is set, the button
        // keeps whatever gate it already had.
        if (screenState.documentAnimation) {
            enableTakePhotoButton(false)
            cameraScreen.startAnimation(findViewTreeLifecycleOwner()?.lifecycleScope) {
                enableTakePhotoButton(true)
            }
        } else if (screenState.introduceFrontDocument) {
            enableTakePhotoButton(false)
            cameraScreen.introduceFrontDocument(findViewTreeLifecycleOwner()?.lifecycleScope) {
                enableTakePhotoButton(true)
            }
        }
        
        // Runs after the gate is set, so setContent copies the disabled state onto the freshly
        // reset button.
        super.setContent(screenState.screenTexts.viewTitle, screenState.screenTexts.description, screenState.screenTexts.errorMessage)
    }

    init {
        // Both paints draw white outlines only. The frame width stays in raw pixels, while the
        // edge width goes through toPx.
        framePaint.color = Color.WHITE
        framePaint.strokeWidth = BORDER
        framePaint.style = Paint.Style.STROKE

        edgePaint.color = Color.WHITE
        edgePaint.strokeWidth = EDGE_BORDER.toPx
        edgePaint.style = Paint.Style.STROKE
        edgePaint.strokeWidth = 3.toPx
    }
}
