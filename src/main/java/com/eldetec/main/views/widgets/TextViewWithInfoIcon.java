package com.eldetec.main.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.lorviren.androidapp.R;

/**
 * A text with an info icon after it. "[img src=.../]" in the text stands for the icon: it is taken
 * out of the text and the icon shown. A tap on the icon tells the listener the view's tag, the
 * icon and the icon's position on screen (for the more-info bubble).
 */
public class TextViewWithInfoIcon extends LinearLayout {

    private static final String ICON_MARKUP = "\\s*\\[img src=[a-zA-Z0-9_]+/\\]";
    private final TextView mTextView;
    private final ImageView mInfoIcon;
    private IOnInfoIconClickListener mListener;

    public interface IOnInfoIconClickListener {
        void onInfoIconClick(Object dataObject, ImageView imgInfoIcon, int moreInfoX, int moreInfoY);
    }

    public TextViewWithInfoIcon(Context context) {
        this(context, null);
    }

    public TextViewWithInfoIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewWithInfoIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mTextView = new TextView(context, attrs);
        mTextView.setId(NO_ID);
        mInfoIcon = new ImageView(context);
        mInfoIcon.setImageResource(R.drawable.ic_info_grey);
        mInfoIcon.setVisibility(GONE);
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        mInfoIcon.setPadding(padding, 0, padding, 0);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mInfoIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mInfoIcon.setOnClickListener(v -> {
            if (mListener != null) {
                int[] location = new int[2];
                mInfoIcon.getLocationOnScreen(location);
                mListener.onInfoIconClick(getTag(), mInfoIcon, location[0] + mInfoIcon.getWidth() / 2, location[1]);
            }
        });
    }

    public void setText(String text) {
        boolean hasIcon = text != null && text.matches("(?s).*" + ICON_MARKUP + ".*");
        mTextView.setText(text == null ? null : text.replaceAll(ICON_MARKUP, ""));
        mInfoIcon.setVisibility(hasIcon || mListener != null ? VISIBLE : GONE);
    }

    public void setText(String text, int textAppearance) {
        TextViewCompat.setTextAppearance(mTextView, textAppearance);
        setText(text);
    }

    public String getText() {
        return mTextView.getText().toString();
    }

    public void setonInfoIconClickListener(IOnInfoIconClickListener listener) {
        mListener = listener;
        mInfoIcon.setVisibility(listener != null ? VISIBLE : mInfoIcon.getVisibility());
    }
}
