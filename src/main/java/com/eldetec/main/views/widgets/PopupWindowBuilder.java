/*
 * Collects an optional title, message, button label and animation style through chained setters.
 * build then turns them into a white, rounded, vertical box of TextViews and a Button, wrapped in
 * a focusable popup. Each part is added only when its text is non-empty, so a builder with no
 * texts gives an empty padded box. build does not show the popup; the caller passes an anchor view
 * to show.
 */
package com.eldetec.main.views.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Builds a small hint bubble (title, message and a button that closes it) shown under a view.
 */
public class PopupWindowBuilder {

    private final Activity mActivity;
    private String mTitle;
    private String mMessage;
    private String mButtonText;
    /**
     * -1 marks that no animation style was set, and the popup then keeps its default.
     */
    private int mAnimationStyle = -1;

    public PopupWindowBuilder(Activity activity) {
        mActivity = activity;
    }

    public PopupWindowBuilder setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public PopupWindowBuilder setMessageText(String message) {
        mMessage = message;
        return this;
    }

    public PopupWindowBuilder setButtonText(String buttonText) {
        mButtonText = buttonText;
        return this;
    }

    public PopupWindowBuilder setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    public HintPopupWindow build() {
        // Twelve density-independent pixels: on a density 2.0 screen this is 24 pixels of padding,
        // and the corner radius becomes 12.
        int padding = (int) (12 * mActivity.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The stroke width of 2 is in raw pixels and is not scaled by density.
        background.setStroke(2, Color.GRAY);
        background.setCornerRadius(padding / 2f);
        content.setBackground(background);
        if (!TextUtils.isEmpty(mTitle)) {
            TextView title = new TextView(mActivity);
            title.setText(mTitle);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            content.addView(title);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            TextView message = new TextView(mActivity);
            message.setText(mMessage);
            content.addView(message);
        }
        // Created before the button so the button's click handler can capture it and dismiss it.
        HintPopupWindow popup = new HintPopupWindow(content);
        if (!TextUtils.isEmpty(mButtonText)) {
            Button button = new Button(mActivity);
            button.setText(mButtonText);
            button.setOnClickListener(v -> popup.dismiss());
            content.addView(button);
        }
        if (mAnimationStyle != -1) {
            popup.setAnimationStyle(mAnimationStyle);
        }
        return popup;
    }

    /** The built bubble. */
    public static class HintPopupWindow extends PopupWindow {
        HintPopupWindow(View content) {
            // Sized to its content; the last argument makes the popup focusable, so it receives
            // key events such as back.
            super(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            setOutsideTouchable(true);
        }

        /** Shows the bubble under the anchor view. */
        public void show(View anchor) {
            // A view with no window token is not attached to a window yet, so showAsDropDown is
            // skipped and show returns without showing anything.
            if (anchor != null && anchor.getWindowToken() != null) {
                showAsDropDown(anchor);
            }
        }
    }
}
