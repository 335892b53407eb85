package com.eldetec.main.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.eldetec.main.utils.FontUtil;
import com.eldetec.main.views.interfaces.IKeyBoardDownListener;
import com.lorviren.androidapp.R;

/**
 * A custom view which denotes the {@link android.widget.EditText} as CustomEditText,
 * which includes custom font as well as hint and text style(by default is CustomEditTextDefaultHint
 * and CustomEditTextDefaultText
 * Style),additionally {@link IKeyBoardDownListener} receiver allows to intercept the keyboard back
 * key
 */
public class CustomEditText extends AppCompatEditText implements TextWatcher {

    /**
     * Hint style resource id
     */
    private int hintStyle = -1;

    /**
     * Text input style resource id
     */
    private int textStyle = -1;

    /**
     * Context of the {@link android.view.View}
     */
    private Context mContext;

    /**
     * Optional. While it is null, the back key is not reported.
     */
    private IKeyBoardDownListener mKeyBoardDownListener;


    /**
     * This is a constructor while inflating the {@link CustomEditText} from XML
     *
     * @param context the context
     * @param attrs   attribute set
     */
    public CustomEditText(final Context context,
                          final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        FontUtil.setCustomFont(context, attrs, 0, this);
        initStyle(attrs);
    }

    /**
     * @param attrs AttributeSet to initialize the view
     */
    private void initStyle(final AttributeSet attrs) {
        // The view watches its own text so that it can switch between the hint style and the text
        // style as content appears or is cleared.
        addTextChangedListener(this);
        TypedArray arr = mContext.obtainStyledAttributes(attrs, R.styleable.CustomEditText_Variants, 0, 0);
        if (arr != null) {
            try {
                // Index 0 is the hint style and index 1 the text style. Both fall back to the
                // default styles, so -1 remains only when a style resolves to it.
                hintStyle = arr.getResourceId(0, R.style.CustomEditTextDefaultHint);
                textStyle = arr.getResourceId(1, R.style.CustomEditTextDefaultText);

                if (mContext != null && textStyle != -1)
                    setTextAppearance(mContext, textStyle);

                // The hint appearance is applied second, so it is the one in effect until the text
                // next changes.
                if (mContext != null && hintStyle != -1)
                    setTextAppearance(mContext, hintStyle);

            } finally {
                arr.recycle();
            }
        } else {
            // Same order as above: the text style first, then the hint style, which takes effect.
            if (mContext != null)
                setTextAppearance(mContext, R.style.CustomEditTextDefaultText);

            if (mContext != null)
                setTextAppearance(mContext, R.style.CustomEditTextDefaultHint);
        }
        // The dimension is converted to pixels and truncated to an int.
        setMinHeight((int) getResources().getDimension(R.dimen.dimen_48dp));
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reports only on key-up of back, so one press gives one callback, carrying the current
        // text. The listener does not consume the event; the result is that of dispatching it
        // normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP &&
                mKeyBoardDownListener != null) {
                mKeyBoardDownListener.onKeyboardDown(this, getText().toString());
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Sets the callback listener for implementing the keyboard back press of the
     * {@link CustomEditText}
     * @param listener any implementor of {@link IKeyBoardDownListener}
     */
    public void setOnEditTextBackListener(IKeyBoardDownListener listener){
        mKeyBoardDownListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Non-empty text gets the text style and returns early. Empty text, including text just
        // cleared, falls through to the hint style.
        if (s.length() > 0) {
            if (textStyle != -1 && mContext != null) {
                setTextAppearance(mContext, textStyle);
                return;
            }
        }
        if (hintStyle != -1 && mContext != null) {
            setTextAppearance(mContext, hintStyle);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
