/*
 * Wraps a Material Snackbar. make builds the text as a spannable: the title in bold, a newline
 * only when both title and message exist, then the message. It moves the bar to the given gravity
 * when its layout params are FrameLayout params. setAction uses a one-space label so the action
 * button is created, then sets the icon as that button's left drawable.
 */
package com.eldetec.main.views.widgets.snackbar;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.snackbar.Snackbar;

/**
 * A snackbar with a bold title over its message, shown at the given edge of the screen, with an
 * optional icon action (for example a close icon).
 */
public class CustomSnackBar {

    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;
    public static final int LENGTH_INDEFINITE = Snackbar.LENGTH_INDEFINITE;
    private final Snackbar mSnackbar;

    private CustomSnackBar(Snackbar snackbar) {
        mSnackbar = snackbar;
    }

    public static CustomSnackBar make(View view, String title, String message, int duration, int gravity) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // A null or empty title is skipped, and so is the newline.
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
            // The span covers only the title. For "Error" with "Try again" the text is "Error\nTry
            // again", bold from 0 to 5.
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(message)) {
                text.append('\n');
            }
        }
        if (!TextUtils.isEmpty(message)) {
            text.append(message);
        }
        Snackbar snackbar = Snackbar.make(view, text, duration);
        ViewGroup.LayoutParams params = snackbar.getView().getLayoutParams();
        // Gravity is set only when the layout params are FrameLayout params; any other kind is
        // left unchanged.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = gravity;
            snackbar.getView().setLayoutParams(params);
        }
        return new CustomSnackBar(snackbar);
    }

    /** An action shown as the icon (a drawable resource) instead of a text button. */
    public void setAction(int iconRes, View.OnClickListener listener) {
        // An empty label would leave the action button hidden, so a single space is used and the
        // icon shows instead of text.
        mSnackbar.setAction(" ", listener);
        android.widget.Button action = mSnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);
        // If the button is not found, the action keeps its blank label with no icon.
        if (action != null) {
            action.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        }
    }

    public void show() {
        mSnackbar.show();
    }

    public void dismiss() {
        mSnackbar.dismiss();
    }

    public boolean isShown() {
        return mSnackbar.isShown();
    }
}
