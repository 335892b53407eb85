/*
 * Shows text with an info icon drawn as its relative end compound drawable, and reports taps on
 * that icon. setText strips the image markup from the text and shows the icon when the markup was
 * there or a listener is set, and setting a listener also turns the icon on. onTouchEvent claims a
 * gesture that starts inside the icon's horizontal span and swallows its moves. On a release
 * inside that span it calls the listener with the view's tag, an ImageView anchor and the screen
 * point at the icon's horizontal centre and top. The anchor borrows this view's window token and
 * root view.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.lorviren.androidapp.R;

/**
 * A text with an info icon after it. "[img src=.../]" in the text stands for the icon: it is taken
 * out of the text and the icon shown as the text's end drawable. A tap on the icon tells the
 * listener the view's tag, the icon and the icon's position on screen (for the more-info bubble).
 */
public class TextViewWithInfoIcon extends TextViewWithImages {

    /**
     * Also swallows any whitespace before the markup, so "Password [img src=info/]" becomes
     * "Password". The name may hold only letters, digits and underscores.
     */
    private static final String ICON_MARKUP = "\\s*\\[img src=[a-zA-Z0-9_]+/\\]";
    private Drawable mIcon;
    private ImageView mInfoIcon;
    private IOnInfoIconClickListener mListener;
    /**
     * Set on ACTION_DOWN when the touch lands on the icon. It marks the whole gesture as the
     * icon's until UP or CANCEL.
     */
    private boolean mIconPressed;

    public interface IOnInfoIconClickListener {
        void onInfoIconClick(Object dataObject, ImageView imgInfoIcon, int moreInfoX, int moreInfoY);
    }

    public TextViewWithInfoIcon(Context context) {
        super(context);
        init(context);
    }

    public TextViewWithInfoIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextViewWithInfoIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The same instance is shown as the compound drawable and in the anchor. isIconShown
        // compares by reference, so this field and the drawable shown must stay the same object.
        mIcon = ContextCompat.getDrawable(context, R.drawable.ic_info_grey);
        mInfoIcon = new InfoIconAnchor(context, this);
        mInfoIcon.setImageDrawable(mIcon);
        // A 4dp gap between the text and the icon, for example 12px at density 3.
        setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
    }

    public void setText(String text) {
        // "(?s)" lets "." match newlines, so markup after a line break is still found. matches()
        // tests the whole string, hence the ".*" on both sides.
        boolean hasIcon = text != null && text.matches("(?s).*" + ICON_MARKUP + ".*");
        super.setText(text == null ? null : text.replaceAll(ICON_MARKUP, ""));
        // A set listener keeps the icon even when the new text has no markup. Null text clears the
        // text but can still show the icon.
        showIcon(hasIcon || mListener != null);
    }

    public void setText(String text, int textAppearance) {
        TextViewCompat.setTextAppearance(this, textAppearance);
        setText(text);
    }

    @Override
    public String getText() {
        CharSequence text = super.getText();
        return text == null ? null : text.toString();
    }

    /**
     * Passing null does not hide the icon. It stays until the next setText whose text has no
     * markup.
     */
    public void setonInfoIconClickListener(IOnInfoIconClickListener listener) {
        mListener = listener;
        if (listener != null) {
            showIcon(true);
        }
    }

    private void showIcon(boolean show) {
        // Slot 2 of the relative drawables is the end slot. Intrinsic bounds give mIcon its
        // intrinsic size as bounds, which iconLeft and isOnIcon read.
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(this, null, null, show ? mIcon : null, null);
    }

    private boolean isIconShown() {
        return mIcon != null && TextViewCompat.getCompoundDrawablesRelative(this)[2] == mIcon;
    }

    /** The icon's left edge within this view: the end drawable sits inside the end padding. */
    private int iconLeft() {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // In LTR, with width 300, right padding 20 and a 36px icon, the icon starts at 300 - 20 -
        // 36 = 244.
        return rtl ? getPaddingLeft() : getWidth() - getPaddingRight() - mIcon.getBounds().width();
    }

    private boolean isOnIcon(MotionEvent event) {
        int left = iconLeft();
        // Only x is tested, so a touch anywhere in the icon's column, at any height, counts.
        return isIconShown() && event.getX() >= left && event.getX() <= left + mIcon.getBounds().width();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN claims the gesture so the matching UP comes here. Touches
                // elsewhere fall through to the normal text view handling.
                mIconPressed = isOnIcon(event);
                if (mIconPressed) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIconPressed) {
                    mIconPressed = false;
                    // A release that slid off the icon still ends the claimed gesture, but fires
                    // nothing.
                    if (isOnIcon(event) && mListener != null) {
                        int[] location = new int[2];
                        getLocationOnScreen(location);
                        // The icon's top when centred in the content area. With height 100, top
                        // and bottom padding 10 and a 36px icon: 10 + (100 - 20 - 36) / 2 = 32.
                        int top = getPaddingTop()
                                + (getHeight() - getPaddingTop() - getPaddingBottom() - mIcon.getBounds().height()) / 2;
                        // x is the icon's horizontal centre on screen. With the view at screen x
                        // 40, iconLeft 244 and a 36px icon: 40 + 244 + 18 = 302.
                        mListener.onInfoIconClick(getTag(), mInfoIcon,
                                location[0] + iconLeft() + mIcon.getBounds().width() / 2, location[1] + top);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mIconPressed) {
                    mIconPressed = false;
                    return true;
                }
                break;
            default:
                // Moves of a claimed gesture are consumed so the text view does not react to them.
                if (mIconPressed) {
                    return true;
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The icon handed to the listener: it shows the icon and stands in this view's window, so a
     * popup anchored on it opens over this view.
     */
    private static class InfoIconAnchor extends ImageView {

        private final View mHost;

        InfoIconAnchor(Context context, View host) {
            super(context);
            mHost = host;
        }

        @Override
        public IBinder getWindowToken() {
            return mHost.getWindowToken();
        }

        @Override
        public View getRootView() {
            return mHost.getRootView();
        }
    }
}
