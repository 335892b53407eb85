/*
 * Draws, in order, a grey full ring, a red arc over it sized by the stored progress, an optional
 * bitmap in the centre and an optional line of text below it. Arc and text are set apart:
 * setProgressValue moves the arc straight to a value, while setProgressTextWithAnimation changes
 * only the text. The bitmap moves up by a quarter of its size whenever text is shown.
 */
package com.eldetec.main.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0-100), with a picture in its middle, and the
 * progress as text under the picture.
 */
public class RoundProgressBar extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private Bitmap mBitmap;
    private int mProgress;
    /**
     * Null until the first frame of a text animation; while it is null, no text is drawn and the
     * bitmap stays centred.
     */
    private String mProgressText;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Six dp, used by both the track and the arc so the arc lies exactly over the track.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0xD4, 0x00, 0x2A));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setColor(Color.DKGRAY);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public void setProgressValue(int progress) {
        // Clamped to 0-100: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Counts the text up from 0 to the value while the ring fills. */
    public void setProgressTextWithAnimation(int value) {
        // Steps through whole numbers from 0 to value over one second, for example 0 to 80, and
        // redraws on each step.
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        animator.setDuration(1000);
        animator.addUpdateListener(a -> {
            mProgressText = String.valueOf(a.getAnimatedValue());
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mTrackPaint.getStrokeWidth();
        // Inset by the stroke width so the stroke, which is centred on the oval's edge, stays
        // inside the view.
        mArc.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mArc, 0, 360, false, mTrackPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise; a progress of 25 sweeps 90
        // degrees, to the right side.
        canvas.drawArc(mArc, -90, 360f * mProgress / 100f, false, mProgressPaint);
        if (mBitmap != null) {
            // The bitmap's side is the shorter view side divided by 2.5: a 200-pixel view gives
            // 80.
            int size = (int) (Math.min(getWidth(), getHeight()) / 2.5f);
            int left = (getWidth() - size) / 2;
            // When text is shown, the bitmap moves up by a quarter of its size, 20 pixels for an
            // 80-pixel bitmap, so its top goes from 60 to 40.
            int top = (getHeight() - size) / 2 - (mProgressText != null ? size / 4 : 0);
            canvas.drawBitmap(mBitmap, null, new Rect(left, top, left + size, top + size), null);
        }
        if (mProgressText != null) {
            // The baseline sits at 75% of the height, centred across the width.
            canvas.drawText(mProgressText, getWidth() / 2f, getHeight() * 0.75f, mTextPaint);
        }
    }
}
