/*
 * Frame for camera screens: it inflates a layout holding a CameraX PreviewView and stacks the
 * screen's content above it. Subclasses pick the camera through cameraSelectorType. startCamera
 * obtains the process camera provider asynchronously, clears earlier bindings, and binds the
 * preview together with the caller's use case to the activity's lifecycle. Failures at either
 * stage are logged and not rethrown.
 */
package com.obridex.identityverification.ui.customviews

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.obridex.identityverification.ui.customviews.preview.TSPreviewViewContent
import com.obridex.identityverification.ui.customviews.preview.VerifyCameraSelector
import com.obridex.idv.R
import com.ts.coresdk.TSLog

/**
 * The frame of a camera screen: the camera preview behind the screen's content. startCamera binds
 * the preview and the content's use case (the picture taking) to the camera the screen asks for.
 */
abstract class TSPreviewView<SCREEN_STATE : TSScreenState, PREVIEW_CONTENT : TSPreviewViewContent<SCREEN_STATE>>(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TSBaseView<SCREEN_STATE, PREVIEW_CONTENT>(context, attrs, defStyleAttr) {

    /**
     * Read each time the camera is bound: Back maps to DEFAULT_BACK_CAMERA and Selfie to
     * DEFAULT_FRONT_CAMERA.
     */
    abstract val cameraSelectorType: VerifyCameraSelector

    private val previewView: PreviewView

    init {
        // Inflated with attachToRoot true, so the preview layout becomes the first child and
        // content added later sits on top of it.
        LayoutInflater.from(context).inflate(R.layout.t_s_preview_view_layout, this, true)
        previewView = findViewById(R.id.camera_preview)
    }

    /**
     * Unlike the base class, this keeps the existing children so that the preview stays
     * underneath. The content is only detached from its old parent before being added.
     */
    override fun setContent(activity: Activity, content: PREVIEW_CONTENT) {
        (content.parent as? android.view.ViewGroup)?.removeView(content)
        addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun startCamera(activity: Activity, useCase: UseCase) {
        // Binding needs a LifecycleOwner; any other activity returns without starting a camera.
        val lifecycleOwner = activity as? LifecycleOwner ?: return
        try {
            val providerFuture = ProcessCameraProvider.getInstance(activity)
            // The listener runs once the provider future completes, on the main executor, because
            // CameraX binds on the main thread.
            providerFuture.addListener({
                try {
                    val cameraProvider = providerFuture.get()
                    val preview = Preview.Builder().build().also {
                        // Camera frames are drawn into the layout's PreviewView.
                        it.surfaceProvider = previewView.surfaceProvider
                    }
                    val selector = when (cameraSelectorType) {
                        VerifyCameraSelector.Back -> CameraSelector.DEFAULT_BACK_CAMERA
                        VerifyCameraSelector.Selfie -> CameraSelector.DEFAULT_FRONT_CAMERA
                    }
                    // Clears use cases bound earlier, so a second call, or a switch from the back
                    // to the front camera, starts from an empty binding.
                    cameraProvider.unbindAll()
                    // After this call the camera opens and closes with the activity's lifecycle,
                    // without further calls from this class.
                    cameraProvider.bindToLifecycle(lifecycleOwner, selector, preview, useCase)
                } catch (e: Throwable) {
                    // Failures inside the async listener are only logged; the screen keeps its
                    // content but shows no preview.
                    TSLog.e(activity.applicationContext, TSVerifyIDModuleInfo, "Camera binding failed", e)
                }
            }, ContextCompat.getMainExecutor(activity))
        } catch (e: Throwable) {
            // Catches synchronous failures from getInstance or addListener.
            TSLog.e(activity.applicationContext, TSVerifyIDModuleInfo, "Camera not available", e)
        }
    }
}
