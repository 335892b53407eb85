/*
 * Abstract camera preview content that inflates a layout with a title, a description, an error
 * message and a capture button, hosts the subclass's cameraScreen view in a container, and
 * captures a still image through a lazily built ImageCapture use case. A click on the capture
 * button calls takePhoto, which passes the current listener and actions callback to a new
 * CameraCallback. On success that callback turns the frame into a rotated bitmap on the IO
 * dispatcher and reports it; on error it reports the exception. Subclasses call
 * enableTakePhotoButton to gate capture and setContent to apply texts, and setContent reads that
 * gate back from cameraContainer. Each time the view becomes visible, addScreenView attaches
 * cameraScreen again and rewires the footer constraints.
 */
package com.obridex.identityverification.ui.customviews.preview.camera

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.obridex.identityverification.logic.TSScreenState
import com.obridex.identityverification.logic.TSVerifyIDModuleInfo
import com.obridex.identityverification.ui.camera.TSCameraViewListener
import com.obridex.identityverification.ui.customviews.preview.TSPreviewViewContent
import com.obridex.idv.databinding.TSCameraViewLayoutBinding
import com.ts.coresdk.TSLog

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class TSCameraView<SCREEN_STATE : TSScreenState> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TSPreviewViewContent<SCREEN_STATE>(context, attrs, defStyleAttr) {
    companion object {
        const val MAX_WIDTH = 3840
        const val TAKE_PICTURE_MAX_SIZE = 3_000_000F
    }

    /**
     * Listener and actions callback are copied in at construction, so a later change to the view's
     * fields does not reach a capture already in flight.
     */
    open class CameraCallback(
        private val context: Context,
        private val lifecycleScope: LifecycleCoroutineScope?,
        private var cameraViewListener: TSCameraViewListener? = null,
        private var cameraCallbackActions: CameraActionsCallback? = null,
    ) : ImageCapture.OnImageCapturedCallback() {

        override fun onCaptureSuccess(image: ImageProxy) {
            super.onCaptureSuccess(image)

            // ATOMIC keeps the coroutine from being cancelled before it starts, so the close calls
            // inside still run. launch returns a Job, so the elvis branch runs only when there is
            // no lifecycle scope; the frame is then closed and nothing is reported.
            lifecycleScope?.launch(Dispatchers.IO, start = CoroutineStart.ATOMIC) {
                cameraCallbackActions?.onPictureTaken()
                val timeStamp = System.currentTimeMillis()
                val photoCameraResult =
                    image.imageProxyToBitmap(context)?.rotate(image.imageInfo.rotationDegrees.toFloat())

                // A null bitmap and a missing listener both take the failure branch, and the image
                // is closed on both paths once the result has been handled.
                if (photoCameraResult != null && cameraViewListener != null) {
                    cameraViewListener?.onTakePhotoClicked(photoCameraResult, timeStamp)
                    image.close()
                } else {
                    TSLog.e(context.applicationContext, TSVerifyIDModuleInfo, "Camera result is null")
                    cameraViewListener?.onTakePhotoCapturedFailed(null)
                    image.close()
                }

            } ?: image.close()
        }

        /**
         * Runs on the executor given to takePicture, which takePhoto sets to the main executor, so
         * the listener is called there.
         */
        override fun onError(exception: ImageCaptureException) {
            super.onError(exception)
            TSLog.e(context.applicationContext, TSVerifyIDModuleInfo, "Camera failed", exception)
            cameraViewListener?.onTakePhotoCapturedFailed(exception)
        }
    }

    private var cameraCallbackActions: CameraActionsCallback? = null
    abstract val cameraScreen: View
    abstract val shouldShowError: Boolean
    abstract val titleMarginTop: Int

    /**
     * takePhoto casts this back to ImageCapture and returns silently if an override supplies
     * another UseCase.
     */
    override val useCase: UseCase by lazy { ImageCapture.Builder().build() }

    var cameraViewListener: TSCameraViewListener? = null

    private val binding = TSCameraViewLayoutBinding.inflate(LayoutInflater.from(context))

    protected fun setContent(title: String, description: String, errorMsg: SpannableString?) {
        // Resets the capture button each time new screen content is applied; it stays disabled
        // while enableTakePhotoButton(false) holds.
        binding.takePicture.reset()
        // cameraContainer's enabled flag holds the gate set by enableTakePhotoButton, so new texts
        // do not re-enable capture in the middle of an animation.
        binding.takePicture.isEnabled = binding.cameraContainer.isEnabled
        binding.tsCameraScreenTitle.text = title
        binding.tsCameraScreenDescription.text = description

        // The error shows only when shouldShowError is true and errorMsg is non-null and
        // non-empty. LinkMovementMethod makes link spans in the SpannableString clickable.
        if (!shouldShowError) {
            binding.errorMsgContainer.visibility = View.INVISIBLE
        } else if (errorMsg.isNullOrEmpty()) {
            binding.errorMsgContainer.visibility = View.INVISIBLE
        } else {
            binding.errorMsgContainer.visibility = View.VISIBLE
            binding.errorMessage.movementMethod = LinkMovementMethod.getInstance()
            binding.errorMessage.text = errorMsg
        }
    }

    interface CameraActionsCallback {
        fun onPictureTaken()
    }

    init {
        addView(binding.root, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        
        binding.takePicture.setOnClickListener {
            takePhoto()
            // INVISIBLE keeps the error row's space for screens that show errors, and GONE
            // collapses it otherwise; setContent itself only ever uses INVISIBLE.
            binding.errorMsgContainer.visibility = if (shouldShowError) View.INVISIBLE else View.GONE
        }
    }

    fun setCameraActionsCallback(callback: CameraActionsCallback) {
        cameraCallbackActions = callback
    }

    /**
     * Clears the footer's top constraint and then installs a listener that pins the footer under
     * cameraScreen when a child is added and frees it with wrap-content height when a child is
     * removed. The listener is installed before the re-attach below, so removing and adding the
     * same view fires both handlers in that order.
     */
    private fun addScreenView() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.cameraContainer)
        constraintSet.clear(binding.cameraFooter.id, ConstraintSet.TOP)
        constraintSet.applyTo(binding.cameraContainer)
        
        // The outer constructor copies the inner params, giving full width and wrap-content
        // height.
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
        
        binding.cameraScreen.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {
                val set = ConstraintSet()
                set.clone(binding.cameraContainer)
                set.connect(
                    binding.cameraFooter.id,
                    ConstraintSet.TOP,
                    binding.cameraScreen.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                set.applyTo(binding.cameraContainer)
            }

            override fun onChildViewRemoved(parent: View?, child: View?) {
                val set = ConstraintSet()
                set.clone(binding.cameraContainer)
                set.clear(binding.cameraFooter.id, ConstraintSet.TOP)
                set.constrainHeight(binding.cameraFooter.id, ConstraintSet.WRAP_CONTENT)
                set.applyTo(binding.cameraContainer)
            }
        })

        // Detach the screen from a previous parent before adding it here
        cameraScreen.parent?.let {
            (it as? ViewGroup)?.removeView(cameraScreen)
        }

        binding.cameraScreen.addView(cameraScreen, layoutParams)
    }

    /**
     * The container's enabled state doubles as the stored gate that setContent copies onto the
     * button.
     */
    protected fun enableTakePhotoButton(enable: Boolean) {
        binding.cameraContainer.isEnabled = enable
        binding.takePicture.isEnabled = enable
    }

    private fun takePhoto() {
        val imageCapture = useCase as? ImageCapture ?: return

        // The main executor is where CameraCallback's success and error methods run.
        val executor = ContextCompat.getMainExecutor(context.applicationContext)

        try {
            imageCapture.takePicture(
                executor,
                CameraCallback(context, this.findViewTreeLifecycleOwner()?.lifecycleScope, cameraViewListener, cameraCallbackActions)
            )
        } catch (e: Throwable) {
            // Any Throwable thrown at once by takePicture reaches the listener on Main; with no
            // lifecycle owner it is dropped.
            this.findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
                cameraViewListener?.onTakePhotoCapturedFailed(e)
            }
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (isVisible) {
            // Runs on every change to visible, so cameraScreen is detached and added again each
            // time.
            addScreenView()
        }
    }
}
