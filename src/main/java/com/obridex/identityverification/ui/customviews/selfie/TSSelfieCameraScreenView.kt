/*
 * Draws an oval window with a white outline over the camera feed and fills everything outside the
 * oval with the camera background colour. onMeasure makes the view as wide as the display and as
 * tall as the padded width times SHAPE_RATIO, capped at the height the parent allows. onDraw
 * recomputes the same capped height, so the oval fills the measured view. The paints are created
 * once in init, and one Path is reused on every draw.
 */
package com.obridex.identityverification.ui.customviews.selfie

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.res.ResourcesCompat
import com.obridex.identityverification.ui.toPx
import com.obridex.idv.R

class TSSelfieCameraScreenView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val fillPaint: Paint
    /**
     * Reused on every frame and reset at the start of each onDraw, so ovals from earlier draws
     * don't pile up.
     */
    private val mPath = Path()
    private val mTransparentPaint: Paint
    private val mStrokePaint: Paint
    private val mSemiBlackPaint: Paint

    init {
        // Initialize fillPaint
        fillPaint = Paint().apply {
            color = Color.WHITE
            strokeWidth = 4f
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            isAntiAlias = true
        }

        // Initialize mTransparentPaint
        mTransparentPaint = Paint().apply {
            color = Color.TRANSPARENT
        }

        // Initialize mStrokePaint
        mStrokePaint = Paint().apply {
            color = Color.WHITE
            style = Paint.Style.STROKE
            strokeWidth = 10f
        }

        // Initialize mSemiBlackPaint
        mSemiBlackPaint = Paint().apply {
            color = Color.TRANSPARENT
            strokeWidth = 10f
        }

        // Let the layout call onDraw
        setWillNotDraw(false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width comes from the whole display rather than from the parent's spec, so the view
        // is always exactly screen-wide.
        val widthPixels = Resources.getSystem().displayMetrics.widthPixels
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(widthPixels, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(
                ((widthPixels - HORIZONTAL_PADDING.toPx * 2) * SHAPE_RATIO)
                    .toInt()
                    .coerceAtMost(MeasureSpec.getSize(heightMeasureSpec)),

                MeasureSpec.EXACTLY
            )
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val roundedRectangleTop = MARGIN_TOP.toPx.toFloat()
        val widthWithOffset = (canvas.width - HORIZONTAL_PADDING.toPx * 2).toFloat() * SHAPE_RATIO
        // This is the same capped value that onMeasure uses, so the oval's height matches the
        // view's measured height.
        val halfHeight = widthWithOffset.toInt().coerceAtMost(canvas.height).toFloat()
        // The side inset is scaled by widthWithOffset / halfHeight. When the height isn't capped,
        // the ratio is about 1 and the inset equals the padding. If the height was capped at 800
        // px, the inset becomes about 174 * 903 / 800, roughly 196 px, so the oval narrows along
        // with it.
        val halfWidth = HORIZONTAL_PADDING.toPx / (halfHeight / widthWithOffset)

        val oval = RectF(
            halfWidth,
            roundedRectangleTop,
            canvas.width - halfWidth,
            MARGIN_TOP.toPx + halfHeight,
        )

        mPath.reset()
        mPath.addOval(oval, Path.Direction.CW)
        // INVERSE_EVEN_ODD makes the path cover everything outside the oval instead of its inside.
        // The outline is drawn before the canvas is clipped to this path, so the clip limits only
        // the colour fill that follows.
        mPath.fillType = Path.FillType.INVERSE_EVEN_ODD

        // Draw oval shape with stroke
        canvas.drawOval(oval, mStrokePaint)

        // Draw path (area outside the oval)
        canvas.drawPath(mPath, mSemiBlackPaint)

        // Clip the canvas to the area outside the oval
        canvas.clipPath(mPath)

        // Fill the area outside the oval with the camera background color
        canvas.drawColor(ResourcesCompat.getColor(resources, R.color.camera_background_color, null))
    }

    companion object {
        /**
         * Side inset of the oval before toPx conversion. It is shared by onMeasure and onDraw, so
         * both compute the same size.
         */
        const val HORIZONTAL_PADDING = 58
        const val MARGIN_TOP = 0
        /**
         * Height-to-width ratio of the oval, which makes it taller than it is wide.
         */
        const val SHAPE_RATIO = 1.2346153f
    }

}
