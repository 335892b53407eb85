/*
 * Draws a horizontal line across the list's padded width at the bottom edge of each child on
 * screen except the last attached one, over the rows, with one paint set up in the constructor.
 */
package com.eldetec.main.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorviren.androidapp.R;

/** A one-pixel line in the divider colour under every row but the last. */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();

    public DividerItemDecoration(Context context) {
        mPaint.setColor(ContextCompat.getColor(context, R.color.color_cool_gray));
        // Stroke width is one pixel per density unit but never below 1: density 2.75 gives 2.75
        // px, density 0.75 gives 1 px.
        mPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        // The bound count - 1 skips the last attached child, which is the last one on screen, not
        // the last item in the adapter.
        for (int i = 0; i < count - 1; i++) {
            View child = parent.getChildAt(i);
            float y = child.getBottom();
            canvas.drawLine(parent.getPaddingLeft(), y, parent.getWidth() - parent.getPaddingRight(), y, mPaint);
        }
    }
}
