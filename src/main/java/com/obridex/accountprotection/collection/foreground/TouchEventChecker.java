package com.obridex.accountprotection.collection.foreground;

import android.os.Build;
import android.view.MotionEvent;

/**
 * Determines the obscurity status of a <code>MotionEvent</code> that
 * is passed in an <code>onTouchEvent</code> callback
 */
public class TouchEventChecker {
    /**
     * Determines whether or not this touch is obscured by a HUD (heads up display) of another
     * app via a SAW (system alert window).
     * @param motionEvent The event from onTouch callback methods
     * @return <code>true</code> if the window that has reported this even is being obscured by another app
     */
    public static boolean isObscured(MotionEvent motionEvent) {
        // A null event or any other failure yields false, meaning the touch is treated as not
        // obscured.
        try {
            final int flags = motionEvent.getFlags();
            boolean fullObscured = (flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
            // The partial flag is read only on API 29 (Q) and above. Below that, only full
            // obscuring is detected.
            boolean partialObscured =
                    // Android  >= 10
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && (flags & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0;

            return fullObscured || partialObscured;
        } catch (Throwable t) {
            // Fail closed
            return false;
        }
    }
}
