package com.solretix.core;

import android.view.View;

/**
 * The listener types the challenge screens attach to their views.
 */
public interface ViewListeners {
    interface ClickListener extends View.OnClickListener {
        @Override
        void onClick(View view);
    }

    interface FocusListener extends View.OnFocusChangeListener {
        @Override
        void onFocusChange(View view, boolean hasFocus);
    }
}
