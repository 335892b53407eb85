/*
 * Rewrites every text set on it: each [img src=...] tag whose name resolves to a drawable gets an
 * ImageSpan sized to the text size, plus a ClickableSpan over the same range. A tap on that span
 * works out an on-screen point from the layout and passes it, with the view's tag, to the
 * listener. Taps reach the spans only after setmTextClickListner installs LinkMovementMethod.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text view that shows "[img src=name/]" in its text as the drawable of that name; a tap on such
 * an image tells the click listener where the image is on screen.
 */
public class TextViewWithImages extends CustomTextView {

    /**
     * Names may hold only letters, digits and underscores; a tag with any other character, such as
     * a dot, does not match and stays as text.
     */
    private static final Pattern IMAGE = Pattern.compile("\\[img src=([a-zA-Z0-9_]+)/\\]");
    private ITextClickListner mTextClickListner;

    public interface ITextClickListner {
        void onIconClick(Object tag, int locationX, int locationY, TextView view);
    }

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Installs the movement method that routes taps to ClickableSpans; without this call, the
     * spans never receive clicks.
     */
    public void setmTextClickListner(ITextClickListner textClickListner) {
        mTextClickListner = textClickListner;
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text set in code or from the layout ends up here, and the type is forced to SPANNABLE so
        // the spans are kept.
        super.setText(text == null ? null : withImages(getContext(), text), BufferType.SPANNABLE);
    }

    private Spannable withImages(Context context, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = IMAGE.matcher(text);
        while (matcher.find()) {
            // getIdentifier returns 0 when no drawable has that name.
            int id = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
            Drawable drawable = id == 0 ? null : ContextCompat.getDrawable(context, id);
            // A tag whose name finds no drawable keeps its text and gets no spans.
            if (drawable == null) {
                continue;
            }
            // Images are square, as wide and as tall as the text size in pixels.
            int size = (int) getTextSize();
            drawable.setBounds(0, 0, size, size);
            builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Kept so the click handler can find where the tag sits in the layout later.
            final int start = matcher.start();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mTextClickListner != null) {
                        int[] location = new int[2];
                        widget.getLocationOnScreen(location);
                        Layout layout = getLayout();
                        // Fallback for when there is no layout yet: the right edge of the view, at
                        // its top.
                        int x = location[0] + widget.getWidth();
                        int y = location[1];
                        if (layout != null) {
                            // Adds padding, subtracts scroll, and adds the tag's horizontal offset
                            // in its line plus the image size, which gives the image's right edge
                            // at the top of its line. A view at x 100 with padding 16, no scroll,
                            // the tag at 40 and a size of 32 gives x 188.
                            x = location[0] + getTotalPaddingLeft() - getScrollX() + (int) layout.getPrimaryHorizontal(start) + size;
                            y = location[1] + getTotalPaddingTop() - getScrollY() + layout.getLineTop(layout.getLineForOffset(start));
                        }
                        mTextClickListner.onIconClick(getTag(), x, y, TextViewWithImages.this);
                    }
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
