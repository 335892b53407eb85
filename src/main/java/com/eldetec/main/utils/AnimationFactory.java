/*
 * Flips a ViewFlipper to a neighbouring child in two halves of the given duration. The outgoing
 * child shrinks horizontally to nothing, then the incoming child grows back to full width.
 * LEFT_RIGHT moves forward with showNext, and RIGHT_LEFT moves back with showPrevious.
 */
package com.eldetec.main.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ViewFlipper;

/** Turns a ViewFlipper to its next child like a card (shrink, swap, grow). */
public final class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT
    }

    private AnimationFactory() {
    }

    public static void flipTransition(ViewFlipper flipper, FlipDirection direction, long duration) {
        float pivot = direction == FlipDirection.LEFT_RIGHT ? 0.5f : 0.5f;
        ScaleAnimation out = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_SELF, pivot, Animation.RELATIVE_TO_SELF, 0.5f);
        out.setDuration(duration / 2);
        out.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation in = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, pivot, Animation.RELATIVE_TO_SELF, 0.5f);
        in.setDuration(duration / 2);
        // Holds the grow back until the shrink has ended; without this both would run at once.
        // With 600 ms each half takes 300 ms, and the grow starts at 300 ms.
        in.setStartOffset(duration / 2);
        flipper.setOutAnimation(out);
        flipper.setInAnimation(in);
        if (direction == FlipDirection.LEFT_RIGHT) {
            flipper.showNext();
        } else {
            flipper.showPrevious();
        }
    }
}
