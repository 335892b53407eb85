/*
 * Wraps a 400 ms ObjectAnimator on a view's translationX or translationY, configured through
 * TranslationAnimationBuilder. showAnimation starts that same animator, so one built object can be
 * replayed.
 */
package com.eldetec.main.amazon.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/** Slides a view along one axis from one offset to another. */
public class TranslationAnimation {

    public enum TranslationMode {
        TranslationX,
        TranslationY
    }

    private static final long DURATION_MILLIS = 400L;
    private final ObjectAnimator mAnimator;

    private TranslationAnimation(TranslationAnimationBuilder builder) {
        // Any mode other than TranslationX, including null, animates translationY.
        String property = builder.mode == TranslationMode.TranslationX ? "translationX" : "translationY";
        // from and to are pixel offsets from the view's laid-out position; for example, from 0 to
        // 200 slides the view 200 px right or down.
        mAnimator = ObjectAnimator.ofFloat(builder.view, property, builder.from, builder.to);
        mAnimator.setDuration(DURATION_MILLIS);
    }

    public void showAnimation() {
        mAnimator.start();
    }

    public static class TranslationAnimationBuilder {
        private final View view;
        private final TranslationMode mode;
        private final float from;
        private final float to;

        public TranslationAnimationBuilder(View view, TranslationMode mode, float from, float to) {
            this.view = view;
            this.mode = mode;
            this.from = from;
            this.to = to;
        }

        public TranslationAnimation build() {
            return new TranslationAnimation(this);
        }
    }
}
