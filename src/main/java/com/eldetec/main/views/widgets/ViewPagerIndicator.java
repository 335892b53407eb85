/*
 * Lays out a centred horizontal row of plain views as dots, one per page, and colours the selected
 * one. setPageCount rebuilds the row and clamps the selection, and onPageSelected moves it; both
 * then recolour every dot. Scroll callbacks are ignored, so the filled dot jumps between pages
 * rather than sliding.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/** A row of dots under a pager: one per page, the current one filled. */
public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    /**
     * Index of the filled dot. If onPageSelected reports a position past the last dot, no dot is
     * filled.
     */
    private int mSelected;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPageCount(int count) {
        removeAllViews();
        // Dots are 8dp square with half that as margin on each side, which leaves an 8dp gap
        // between neighbours.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        // Keeps the selection in range. Selection 4 with 3 pages gives min(4, 2) = 2; with 0 pages
        // it gives 0.
        mSelected = Math.min(mSelected, Math.max(0, count - 1));
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets a new drawable on every refresh, so dots share no drawable state.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mSelected ? Color.rgb(0xD4, 0x00, 0x2A) : Color.LTGRAY);
            getChildAt(i).setBackground(dot);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = position;
        refresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
