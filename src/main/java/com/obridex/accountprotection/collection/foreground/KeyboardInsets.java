package com.obridex.accountprotection.collection.foreground;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * A helper class to get the information about the keyboard (Input Method Editor) insets
 */
public class KeyboardInsets {
    /**
     * Provides the height of the keyboard (Input Method Editor) if known
     * @param contentView A known view to extract the root window insets from
     * @return The bottom inset of the keyboard, or -1 if it is not known
     */
    public static int getImeHeight(View contentView) {
        return readImeBottom(contentView);
    }

    /**
     * Returns -1 for a null view, for a view with no root insets (such as one not attached to a
     * window), or on any throw. Otherwise returns the IME bottom inset in pixels, which can be 0
     * while the keyboard is hidden.
     */
    private static int readImeBottom(View contentView) {
        if (contentView == null) {
            return -1;
        }

        try {
            WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(contentView);
            if (rootInsets == null) {
                return -1;
            }

            Insets imeInsets = rootInsets.getInsets(WindowInsetsCompat.Type.ime());
            return imeInsets.bottom;
        } catch (Throwable t) {
            return -1; // Fail closed
        }
    }
}
