/*
 * Draws a red rectangle whose width is a fraction of the view's width, and moves that fraction
 * from 0 to 1 with a linear animator that repeats. Nothing moves until start is called. Detaching
 * the view from its window cancels the animator.
 */
package com.eldetec.main.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** A bar that fills from left to right over the given time, then starts again (a busy line). */
public class CustomProgressBarView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Share of the width that is filled, from 0 to 1; the animator writes it and onDraw reads it.
     */
    private float mFraction;
    private ValueAnimator mAnimator;

    public CustomProgressBarView(Context context) {
        this(context, null);
    }

    public CustomProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.rgb(0xD4, 0x00, 0x2A));
    }

    public void start(int durationMillis) {
        // Cancels the running animator before making a new one, so repeated calls never leave two
        // animators writing mFraction.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.setInterpolator(new LinearInterpolator());
        // Repeats without end; it stops only through cancel, either here or in
        // onDetachedFromWindow.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(a -> {
            mFraction = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 300-pixel-wide view at fraction 0.4 fills from x 0 to x 120 over its full
        // height.
        canvas.drawRect(0, 0, getWidth() * mFraction, getHeight(), mPaint);
    }
}
