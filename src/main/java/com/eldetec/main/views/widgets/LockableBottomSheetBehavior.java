/*
 * Wraps the three hooks a BottomSheetBehavior uses to follow the user with one lock flag: direct
 * touches, touch interception and nested scrolls. While locked, each hook returns false before the
 * superclass runs, so the sheet does not follow drags. State changes made from code are not
 * overridden here and go straight to the superclass.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** A bottom sheet behaviour that ignores the user's drags while it is locked. */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /**
     * False by default, so the sheet acts as a normal bottom sheet until it is locked.
     */
    private boolean mLocked;

    public LockableBottomSheetBehavior() {
        super();
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    /**
     * Same effect as setLocked; both write the one flag.
     */
    public void setMLocked(boolean locked) {
        mLocked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return !mLocked && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        return !mLocked && super.onTouchEvent(parent, child, event);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout layout, @NonNull V child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        // Refusing the nested scroll keeps a scrolling child inside the sheet from dragging the
        // sheet.
        return !mLocked && super.onStartNestedScroll(layout, child, directTargetChild, target, axes, type);
    }
}
