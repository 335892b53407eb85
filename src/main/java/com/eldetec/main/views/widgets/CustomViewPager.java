/*
 * Gates both touch entry points of a ViewPager on one flag. With the flag off, the pager neither
 * takes drags away from its children nor handles touches itself.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (pages then change only from code). */
public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so the pager swipes as usual until setPagingEnabled(false) is called.
     */
    private boolean isPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        isPagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits: when paging is off, the superclass never sees the event, and
        // returning false lets the touch go to other handlers.
        return isPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
