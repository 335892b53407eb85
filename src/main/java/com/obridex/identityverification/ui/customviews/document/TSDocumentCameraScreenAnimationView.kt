package com.obridex.identityverification.ui.customviews.document

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import com.obridex.idv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The area above the document camera's footer. It shows the side of the document to capture for a
 * moment (turning the document over for the back side, or introducing the front side), then calls
 * back so the capture button can be enabled.
 */
internal class TSDocumentCameraScreenAnimationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val documentImage = ImageView(context).also {
        addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /**
     * Shows the back of the document, then hides it and calls onEnd.
     */
    fun startAnimation(lifecycleScope: LifecycleCoroutineScope?, onEnd: () -> Unit) {
        show(R.drawable.back_document, lifecycleScope, onEnd)
    }

    /**
     * Shows the front of the document, then hides it and calls onEnd.
     */
    fun introduceFrontDocument(lifecycleScope: LifecycleCoroutineScope?, onEnd: () -> Unit) {
        show(R.drawable.front_document, lifecycleScope, onEnd)
    }

    private fun show(drawable: Int, lifecycleScope: LifecycleCoroutineScope?, onEnd: () -> Unit) {
        documentImage.setImageResource(drawable)
        documentImage.visibility = VISIBLE
        if (lifecycleScope == null) {
            documentImage.visibility = GONE
            onEnd()
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            delay(ANIMATION_DURATION_MS)
            documentImage.visibility = GONE
            onEnd()
        }
    }

    companion object {
        private const val ANIMATION_DURATION_MS = 1500L
    }
}
