package com.obridex.identityverification.ui.buttons

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.obridex.identityverification.ui.toPx
import com.obridex.idv.R
import com.ts.coresdk.TSTimer
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * This is a fixed-size capture button. It draws a bitmap when idle, and after a click it draws a
 * three-part rotating loader driven by TSTimer ticks until reset() is called.
 */
internal class TSTakePictureButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), TSTimer.ITSTimerTask {
    /**
     * The space subtracted from each loading part's sweep, this moves between 10 and
     * [INITIAL_SPACE_BETWEEN_PARTS] after each loop
     */
    private var spaceBetweenParts = INITIAL_SPACE_BETWEEN_PARTS

    /**
     * The Start Angel of the first loading part, this will be updated with [LOADING_SPEED_IN_DEGREES]
     * after each loop
     */
    private var startAngel = INITIAL_START_ANGLE

    /**
     * The initial [View] width and height that has been initialized for the loading effect
     */
    private val ovalLoading: RectF

    /**
     * The button background drawn in [ButtonState.None] state
     */
    private val backgroundBitmap: Bitmap?

    /**
     * Counts the loops spent keeping the space fixed at either end
     */
    private var count = 0

    /**
     * A signal to determine if the [Canvas] needs to be cleared or not
     */
    private var shouldClearCanvas = false

    private val timer = TSTimer()

    init {
        backgroundBitmap = context.getDrawable(R.drawable.ts_camera_button)?.toBitmap()
    }

    /**
     * The current state of the button
     */
    private var buttonState: ButtonState by Delegates.observable(ButtonState.None) { _, oldValue, newValue ->
        if (oldValue::class != newValue::class) {
            // Only a change of state reaches this point. Assigning the current state again does
            // nothing, so a second click while loading never restarts the timer.
            cancel()
            if (newValue == ButtonState.Loading) {
                /** Update the [View] states for [ButtonState.Loading] **/
                prepareLoadingState(DEFAULT_ANIMATION_DELAY)
            } else if (newValue == ButtonState.None) {
                /** Update the [View] states for [ButtonState.None] **/
                prepareNoneState()
            }
        }
    }

    /**
     * Bounds of the loading oval, inset by [PADDING] from the button edges
     */
    private val leftSideLoading = PADDING.toPx

    private val topSideLoading = PADDING.toPx

    private val rightSideLoading = BUTTON_SIZE.toPx - PADDING.toPx

    private val bottomSideLoading = BUTTON_SIZE.toPx - PADDING.toPx

    /**
     * Define the [Paint] that will be used to draw the loading ui
     */
    private val mLoadingPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = PADDING
        strokeCap = Paint.Cap.ROUND
    }

    private var spaceDirection: SpaceDirectionTypes = SpaceDirectionTypes.Down

    /**
     * This block must stay below the bounds and buttonState declarations, because initializers run
     * top to bottom. reset() here goes from None to None, so nothing is invalidated.
     */
    init {
        ovalLoading = RectF().apply {
            set(leftSideLoading, topSideLoading, rightSideLoading, bottomSideLoading)
        }

        reset()
    }

    /**
     * Reset the state of this view by setting default state
     */
    fun reset() {
        this.isEnabled = true
        buttonState = ButtonState.None
    }

    /**
     * Load the required resources and reset the view state for [ButtonState.Loading] state
     * @param animationDeley how much time to be set for the animation speed
     */
    internal fun prepareLoadingState(animationDeley: Long) {
        // A disabled view ignores taps, so the loader cannot start twice before reset() enables it
        // again.
        this.isEnabled = false
        timer.scheduleTask(animationDeley, this)
    }

    internal fun prepareNoneState() {
        invalidate()
    }

    /**
     * Draw three animated loading parts
     */
    private fun drawLoading(canvas: Canvas) {
        // Parts start 120 degrees apart, since DIVIDER_ANGLE + 113 must equal DEGREES_IN_CIRCLE /
        // TOTAL_SECTIONS. They are offset by DIVIDER_ANGLE / 2 = 3 through integer division. With
        // the gap at 10, each sweep is 120 - 7 - 10 = 103 degrees.
        for (i in 0 until TOTAL_SECTIONS) {
            canvas.drawArc(
                /* oval = */
                ovalLoading,
                /* startAngle = */
                (startAngel + ((DIVIDER_ANGLE + 113) * i) + DIVIDER_ANGLE / 2).toFloat(),
                /* sweepAngle = */
                DEGREES_IN_CIRCLE / TOTAL_SECTIONS - DIVIDER_ANGLE - spaceBetweenParts,
                /* useCenter = */
                false,
                /* paint = */
                mLoadingPaint
            )
        }
    }

    /**
     * Draw button ui to indicate that the button is on none state
     */
    private fun drawNone(canvas: Canvas) {
        // A null src draws the whole bitmap scaled into the button square. If the drawable is
        // missing, nothing is drawn.
        backgroundBitmap?.let { bitmap ->
            canvas.drawBitmap(
                /* bitmap = */
                bitmap,
                /* src = */
                null,
                /* dst = */
                RectF(
                    0f,
                    0f,
                    BUTTON_SIZE.toPx,
                    BUTTON_SIZE.toPx
                ),
                /* paint = */
                null
            )
        }
    }

    /**
     * The click is always reported as handled.
     */
    override fun performClick(): Boolean {
        super.performClick()

        /** Changing the state of the button to [ButtonState.Loading] **/
        buttonState = ButtonState.Loading
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (shouldClearCanvas) {
            shouldClearCanvas = false
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        }

        when (buttonState) {
            ButtonState.Loading -> drawLoading(canvas)
            ButtonState.None -> drawNone(canvas)
        }
    }

    /**
     * Cancel the scheduled loading timer.
     */
    internal fun cancel() {
        timer.cancel()
    }

    /**
     * The incoming specs are ignored. The view is always exactly BUTTON_SIZE.toPx square, which
     * matches the oval and bitmap bounds.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(BUTTON_SIZE.toPx.toInt(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(BUTTON_SIZE.toPx.toInt(), View.MeasureSpec.EXACTLY)
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This stops the ticks once the view leaves the window.
        cancel()
    }

    /**
     * This is the displaying loop history of this view:
     * In each loop, change the status of the start and gap between each part in the loading datasets
     */
    override fun doTask() {
        // Without a lifecycle owner this tick does nothing. The fields change on the Main thread,
        // one tick at a time, as does invalidate().
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {

            // This holds the gap at 115. While count runs from 1 to 9 the gap stays fixed, and odd
            // counts return early, which also skips the rotation, so the loader turns at half
            // speed. On the tenth tick count resets and the gap starts shrinking.
            if (spaceBetweenParts == INITIAL_SPACE_BETWEEN_PARTS && (spaceDirection == SpaceDirectionTypes.Up || spaceDirection == SpaceDirectionTypes.SaveState)) {
                if (count < 9) {
                    // Keep the gap between loading parts fixed
                    spaceDirection = SpaceDirectionTypes.SaveState
                    if (++count % 2 != 0) return@launch
                } else {
                    spaceDirection = SpaceDirectionTypes.Down
                    count = 0
                }
            }

            // This is the same hold at the lower end, 10, after which the gap grows again. The
            // initial Down with 115 skips both holds, so the gap first shrinks from 115 to 10 in
            // 21 steps of 5.
            if (spaceBetweenParts == 10f && (spaceDirection == SpaceDirectionTypes.Down || spaceDirection == SpaceDirectionTypes.SaveState)) {
                if (count < 9) {
                    // Keep the gap between loading parts fixed
                    spaceDirection = SpaceDirectionTypes.SaveState
                    if (++count % 2 != 0) return@launch
                } else {
                    spaceDirection = SpaceDirectionTypes.Up
                    count = 0
                }
            }

            // The exact comparisons with 10 and 115 only match because their difference is a
            // multiple of LOADING_SPACE_UPDATE_SPEED.
            spaceBetweenParts += when (spaceDirection) {
                SpaceDirectionTypes.Down -> -LOADING_SPACE_UPDATE_SPEED
                SpaceDirectionTypes.Up -> LOADING_SPACE_UPDATE_SPEED
                SpaceDirectionTypes.SaveState -> 0
            }

            // Change the starting angel for each loading part by 10 degrees
            startAngel += LOADING_SPEED_IN_DEGREES
            // Update the view
            withContext(Dispatchers.Main) { invalidate() }
        }
    }

    /**
     * Ease type when the space between loading parts change
     */
    private enum class SpaceDirectionTypes {
        Up,
        Down,

        /** Keep the space fixed  **/
        SaveState,
    }

    companion object {
        /**
         * This indicates the start angel of the loading animation
         */
        private const val INITIAL_START_ANGLE = -90

        /**
         * This indicates how much the animation rotates in each loop.
         */
        private const val LOADING_SPEED_IN_DEGREES = 10

        /**
         * This indicates how much the space between the loading parts changes in each loop.
         */
        private const val LOADING_SPACE_UPDATE_SPEED = 5

        /**
         * The button background size
         */
        const val BUTTON_SIZE = 80

        /**
         * Number of loading parts inside the [View]
         */
        const val TOTAL_SECTIONS = 3

        /**
         * The gap between the three loading parts
         */
        const val DIVIDER_ANGLE = 7

        /**
         * Total degrees inside a circle
         */
        const val DEGREES_IN_CIRCLE = 360

        /**
         * The padding or the width of the loading in pixels
         */
        const val PADDING = 10f

        /**
         * The initial amount that each gap between the loading parts holds. This is subtracted
         * from each part's sweeping angle to form a gap
         */
        private const val INITIAL_SPACE_BETWEEN_PARTS = 115f

        /**
         * The default loading animation time
         */
        private const val DEFAULT_ANIMATION_DELAY = 25L
    }
}
