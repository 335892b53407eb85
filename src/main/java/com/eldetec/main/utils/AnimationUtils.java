/*
 * Animates a view group's height between zero and its content height over 300 ms. expand measures
 * the view, shows it at zero height and grows it; collapse shrinks it from its current height and
 * then hides it. Both set the layout params height on each frame through one shared ValueAnimator
 * helper.
 */
package com.eldetec.main.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/** Expands a view to its natural height, or collapses it to nothing, with an animation. */
public final class AnimationUtils {

    private static final long DURATION_MILLIS = 300L;

    private AnimationUtils() {
    }

    public static void expand(final ViewGroup view) {
        // Measures at the parent's exact width with unbounded height to find the natural height.
        // The parent must be a View that is already laid out, or its width is 0 and the height is
        // measured for zero width.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = view.getMeasuredHeight();
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        animateHeight(view, 0, target, false);
    }

    public static void collapse(final ViewGroup view) {
        animateHeight(view, view.getHeight(), 0, true);
    }

    private static void animateHeight(final ViewGroup view, int from, final int to, final boolean hideAtEnd) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(DURATION_MILLIS);
        animator.addUpdateListener(a -> {
            view.getLayoutParams().height = (int) a.getAnimatedValue();
            view.requestLayout();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (hideAtEnd) {
                    view.setVisibility(View.GONE);
                }
                // An expanded view returns to WRAP_CONTENT so later content changes resize it; a
                // collapsed one stays at 0 and GONE.
                view.getLayoutParams().height = hideAtEnd ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
                view.requestLayout();
            }
        });
        animator.start();
    }
}
