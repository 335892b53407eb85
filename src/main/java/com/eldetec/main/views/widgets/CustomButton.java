/*
 * Applies a font chosen in layout attributes to a Button when it is inflated: the two constructors
 * that take attributes pass them, with the default style attribute, to FontUtil.setCustomFont for
 * this view.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.eldetec.main.utils.FontUtil;

/** The app's button: a Button that applies the font its layout names. */
public class CustomButton extends AppCompatButton {

    /**
     * A button built in code has no attributes, so FontUtil is not called and the theme's font
     * stays.
     */
    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontUtil.setCustomFont(context, attrs, 0, this);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontUtil.setCustomFont(context, attrs, defStyleAttr, this);
    }
}
