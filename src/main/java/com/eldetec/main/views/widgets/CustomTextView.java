/*
 * Applies a font chosen in layout attributes to a TextView when it is inflated: the two
 * constructors that take attributes pass them, with the default style attribute, to
 * FontUtil.setCustomFont for this view.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.eldetec.main.utils.FontUtil;

/** The app's text view: a TextView that applies the font its layout names. */
public class CustomTextView extends AppCompatTextView {

    /**
     * A text view built in code has no attributes, so FontUtil is not called and the theme's font
     * stays.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtil.setCustomFont(context, attrs, 0, this);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtil.setCustomFont(context, attrs, defStyleAttr, this);
    }
}
