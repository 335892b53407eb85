/*
 * Keeps a list of items, the index of the centred item and the pixel offset of the drag in
 * progress. Touch moves update the offset and the index, and onDraw lays the items out around the
 * centre from those two values. Each item is drawn with String.valueOf, so any object can be
 * shown. The listener fires when a touch is released or cancelled and when animateScroll ends,
 * never while the finger is still moving.
 */
package com.eldetec.main.views.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items: the selected one sits in the middle, its neighbours above and below
 * in a lighter colour. Dragging turns the wheel item by item; when it stops, the listener is told
 * the selected item.
 */
public class CustomWheelPicker extends View {

    /**
     * The number of rows the view height is split into; onDraw also draws one extra row above and
     * one below, so items slide in without a gap.
     */
    private static final int VISIBLE_ITEMS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Object> mData = new ArrayList<>();
    private int mSelected;
    /**
     * Pixels the wheel is dragged away from the centred row, positive when dragged down. The touch
     * loops keep it within half a row, except at either end of the list, where it can grow until
     * release.
     */
    private float mOffset;
    private float mLastY;
    private OnItemSelectedListener mListener;

    public interface OnItemSelectedListener {
        void onItemSelected(CustomWheelPicker picker, Object data, int position);
    }

    public CustomWheelPicker(Context context) {
        this(context, null);
    }

    public CustomWheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setData(List<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Clamps the kept selection into the new list: with 10 items and mSelected 12 it becomes
        // 9, and an empty list gives 0.
        mSelected = Math.min(mSelected, Math.max(0, mData.size() - 1));
        invalidate();
    }

    /**
     * Returns the internal list itself, not a copy, so changes made through it skip the clamping
     * and redraw that setData does.
     */
    public List<Object> getData() {
        return mData;
    }

    public void setItemTextSize(int size) {
        mPaint.setTextSize(size);
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelected;
    }

    /**
     * A position outside the list is ignored without error. A valid one also drops any drag
     * offset, and no listener is called.
     */
    public void setSelectedItemPosition(int position) {
        if (position >= 0 && position < mData.size()) {
            mSelected = position;
            mOffset = 0;
            invalidate();
        }
    }

    /** Turns the wheel half an item and back, then reports the selected item. */
    public void animateScroll() {
        // The offset goes from 0 to half a row and back to 0 over 400 ms; the index never changes,
        // so the item reported is the one already selected.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, itemHeight() / 2f, 0f);
        animator.setDuration(400);
        animator.addUpdateListener(a -> {
            mOffset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Clears whatever value the last frame left before the listener is called.
                mOffset = 0;
                notifySelected();
            }
        });
        animator.start();
    }

    private float itemHeight() {
        // Before layout the height is 0, so a row falls back to twice the text size instead of
        // having zero height. A 250-pixel-tall view gives rows 50 pixels tall.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ITEMS : mPaint.getTextSize() * 2;
    }

    private void notifySelected() {
        // Empty data has no item to report, so the listener is skipped.
        if (mListener != null && !mData.isEmpty()) {
            mListener.onItemSelected(this, mData.get(mSelected), mSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Adds the finger's movement since the last event; moving down 30 pixels adds 30.
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                float h = itemHeight();
                // Each half row of downward drag steps to the previous item and takes a full row
                // off the offset. With 50-pixel rows, an offset of 30 moves to the previous index
                // and becomes -20. The loop stops at index 0.
                while (mOffset > h / 2 && mSelected > 0) {
                    mSelected--;
                    mOffset -= h;
                }
                // Same steps for an upward drag, going forward through the list and stopping at
                // the last item.
                while (mOffset < -h / 2 && mSelected < mData.size() - 1) {
                    mSelected++;
                    mOffset += h;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release the partial drag is dropped, so the wheel snaps straight to the
                // current index with no settling animation.
                mOffset = 0;
                invalidate();
                notifySelected();
                // Treats the finished gesture as a click, so any OnClickListener runs after the
                // item listener.
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        // The middle row follows the drag offset.
        float centerY = getHeight() / 2f + mOffset;
        // With five visible rows, i runs from -3 to 3: the centred item, two on each side and one
        // more beyond each edge.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mSelected + i;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
            // the middle of the row.
            float y = centerY + i * h - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(String.valueOf(mData.get(index)), getWidth() / 2f, y, mPaint);
        }
    }
}
