/*
 * Lays out its content as a FrameLayout and paints a dark grey triangle on the top or bottom edge.
 * setArrowDirection reserves the arrow's height as top or bottom padding so children stay off the
 * triangle's strip. Until it is called, the direction is TOP but no padding is reserved.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A tooltip bubble: its content with a small arrow drawn on the top or bottom edge. */
public class ToolTipLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();
    private ToolTipArrowDirection mDirection = ToolTipArrowDirection.TOP;
    private final int mArrowSize;

    public ToolTipLayout(Context context) {
        this(context, null);
    }

    public ToolTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default. Without this call the arrow is never painted.
        setWillNotDraw(false);
        mPaint.setColor(Color.DKGRAY);
        // 8dp, for example 24px at density 3, which makes a triangle 48px wide and 24px tall.
        mArrowSize = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setArrowDirection(ToolTipArrowDirection direction) {
        mDirection = direction;
        // Replaces both top and bottom padding, dropping any earlier values there.
        setPadding(getPaddingLeft(), direction == ToolTipArrowDirection.TOP ? mArrowSize : 0, getPaddingRight(),
                direction == ToolTipArrowDirection.BOTTOM ? mArrowSize : 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tip sits two arrow sizes from the left. At 24px that is x = 48, with the base
        // spanning 24 to 72.
        float x = mArrowSize * 2f;
        // The path is reused on every draw, so it is cleared first.
        mArrow.reset();
        if (mDirection == ToolTipArrowDirection.TOP) {
            // TOP: the base lies along y = arrowSize and the tip at y = 0, inside the top padding.
            mArrow.moveTo(x - mArrowSize, mArrowSize);
            mArrow.lineTo(x, 0);
            mArrow.lineTo(x + mArrowSize, mArrowSize);
        } else {
            // BOTTOM: the tip sits on the bottom edge and the base one arrow size above it.
            float h = getHeight();
            mArrow.moveTo(x - mArrowSize, h - mArrowSize);
            mArrow.lineTo(x, h);
            mArrow.lineTo(x + mArrowSize, h - mArrowSize);
        }
        mArrow.close();
        // onDraw runs before the children are drawn; the reserved padding keeps them off this
        // triangle.
        canvas.drawPath(mArrow, mPaint);
    }
}
