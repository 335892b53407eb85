package com.eldetec.main.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Applies the android:fontFamily/typeface of the view's attributes (read again here, so that a
 * custom view that styles itself keeps the font its layout names).
 */
public final class FontUtil {

    private FontUtil() {
    }

    public static void setCustomFont(Context context, AttributeSet attrs, int defStyleAttr, TextView textView) {
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.fontFamily}, defStyleAttr, 0);
        try {
            String family = a.getString(0);
            if (family != null && !family.startsWith("res/")) {
                Typeface typeface = Typeface.create(family, textView.getTypeface() != null ? textView.getTypeface().getStyle() : Typeface.NORMAL);
                textView.setTypeface(typeface);
            }
        } finally {
            a.recycle();
        }
    }
}
