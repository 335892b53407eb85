package com.eldetec.main.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.lorviren.androidapp.R;

/**
 * Custom View for creating compound buttons such as View Details and Done and only Done
 * buttons
 **/

public class CompoundButtonView extends LinearLayout {

   /**
    * Defaults to upper-case labels. It is overwritten in init from attribute index 0 of the
    * CompoundButtonView styleable, and only setButtonText reads it.
    */
   private boolean isTextAllCaps = true;

    /**
     * {@link CustomButton} to show the primary button inside the compound button
     */
   private CustomButton mBtnPrimary;

    /**
     * {@link CustomButton} to show the secondary button inside the compound button
     */
    private CustomButton mBtnSecondary;

    /**
     * {@link ICompoundButtonListener} interface listener to send the click events back to the parent
     */
    private ICompoundButtonListener mListener;

    /**
     * View to denote the divider of the two buttons
     */
    private View mDivider;

    /**
     * The same context passed to the constructor. setmContext can replace it, after which
     * backgrounds and text colours resolve against the new context rather than getContext().
     */
    private Context mContext;

    /**
     * From XML constructor
     *
     * @param context {@link Context}
     * @param attrs   {@link AttributeSet}
     */
    public CompoundButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // The layout has to be inflated first, because both buttons and the divider are children
        // of it and findViewById returns them only afterwards.
        inflate(getContext(), R.layout.view_compound_btn, this);

        mBtnPrimary = findViewById(R.id.btn_primary);

        mBtnSecondary = findViewById(R.id.btn_secondary);

        // The listener is read at click time, not here, so setListener may come after construction
        // but must come before either button can be clicked.
        mBtnPrimary.setOnClickListener(view -> mListener.onPrimaryButtonClick());

        mBtnSecondary.setOnClickListener(view -> mListener.onSecondaryButtonClick());

        mDivider = findViewById(R.id.view_divider);

        if(attrs != null) {
            TypedArray styledAttrs = mContext.obtainStyledAttributes(attrs, R.styleable.CompoundButtonView);
            if(styledAttrs != null) {
                try {
                    // If the attribute is absent from XML, labels stay upper-case.
                    isTextAllCaps = styledAttrs.getBoolean(0, true);

                } finally {
                    // Recycling in finally returns the TypedArray even if reading the attribute
                    // throws.
                    styledAttrs.recycle();
                }
            }
        }
   }

    /**
     * This method is to set the listener for the parent class to get call backs with the
     * click events of the primary and seconday buttons.({@link ICompoundButtonListener})
     * @param listener instance of {@link ICompoundButtonListener}
     */
    public void setListener(ICompoundButtonListener listener) {
        mListener = listener;
    }

    /**
     * @return the context of this view.
     */
    public Context getmContext() {
        return mContext;
    }

    /**
     * @param mContext context to be set to this view
     */
    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setPrimaryButtonSubText(String primarySubText) {
        // Passing null for the secondary text leaves that button untouched.
        setButtonSubText(primarySubText,null, R.color.color_cool_gray);
    }

    public void setSecondaryButtonSubText(String secondarySubText) {
        setButtonSubText(null, secondarySubText, R.color.color_cool_gray);
    }

    /**
     * This method is used to make the buttons text to be displayed in two lines.In such cases
     * the first line will be the button name followed by a new line and the sub text.
     * @param primarySubText sub text for the first button.pass null or empty if you dont need
     *                       this button to have sub text.
     * @param secondarySubText sub text for the second button.pass null or empty if you dont need
     *                         this button to have sub text.
     * @param primarySubTextColor color for the sub texts of both buttons
     */
    public void setButtonSubText(String primarySubText, String secondarySubText, int primarySubTextColor) {

        // Null or empty sub text leaves the label as it is. Each call appends to whatever the
        // button shows now, so set the label through setButtonText first and add sub text once.
        if(!TextUtils.isEmpty(primarySubText)){

            Spannable span = new SpannableString(mBtnPrimary.getText().toString()
                    .concat(getResources().getString(R.string.txt_next_line)).concat(primarySubText));

            // Both spans start at the old label length and run to the end, so only the line break
            // and the sub text are shrunk and coloured. For example, with label "DONE" the range
            // is 4 to the end.
            span.setSpan(new RelativeSizeSpan(0.9f), mBtnPrimary.getText().length(), span.length(), 0);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), primarySubTextColor)),
                    mBtnPrimary.getText().length(), span.length(), 0);
            mBtnPrimary.setText(span);
        }

        if(!TextUtils.isEmpty(secondarySubText)) {

            Spannable span = new SpannableString(mBtnSecondary.getText().toString()
                    .concat(getResources().getString(R.string.txt_next_line)).concat(secondarySubText));

            span.setSpan(new RelativeSizeSpan(0.9f), mBtnSecondary.getText().length(), span.length(), 0);
            // The secondary sub text also uses primarySubTextColor, so both buttons share one
            // sub-text colour.
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), primarySubTextColor)),
                    mBtnSecondary.getText().length(), span.length(), 0);
            mBtnSecondary.setText(span);
        }
    }

    /**
     * This methods sets the text to the button when passed values are not equal to zero.
     *
     * @param primaryButtonTextResId   primary button label
     * @param secondaryButtonTextResId secondary button label
     */
    public void setButtonText(@StringRes int primaryButtonTextResId, @StringRes int secondaryButtonTextResId) {
        // A resource id of 0 means keep the current label.
        if (primaryButtonTextResId != 0) {
            if(!isTextAllCaps){
                mBtnPrimary.setText(getResources().getString(primaryButtonTextResId));
            } else {
                // toUpperCase() without a locale uses the device default locale.
                mBtnPrimary.setText(getResources().getString(primaryButtonTextResId).toUpperCase());
            }
        }

        if (secondaryButtonTextResId != 0) {
            if(!isTextAllCaps){
                mBtnSecondary.setText(getResources().getString(secondaryButtonTextResId));
            } else {
                mBtnSecondary.setText(getResources().getString(secondaryButtonTextResId).toUpperCase());
            }
         }
    }

    /**
     * This method sets the ui of the button to enabled or disabled.
     */
    public void setEnabled(boolean isEnablePrimary,boolean isEnableSecondary) {
        // This two-argument overload sets each button separately. The inherited
        // setEnabled(boolean) still applies to the layout itself.
        mBtnPrimary.setEnabled(isEnablePrimary);
        mBtnSecondary.setEnabled(isEnableSecondary);
    }

    /**
     * @param backGroundId the background file id to be set to the background of the primary button
     * @param textColor    text color for the primary button text
     */
    public void setPrimaryBtnBackGround(@DrawableRes int backGroundId, @ColorRes int textColor) {
        // Resolved against mContext, not getContext().
        mBtnPrimary.setBackground(ContextCompat.getDrawable(mContext,backGroundId));
        mBtnPrimary.setTextColor(ContextCompat.getColor(mContext,textColor));
    }

    /**
     * @param backGroundId the background file id to be set to the background of the secondary button
     * @param textColor    text color for the secondary button text
     */
    public void setSecondaryBtnBackGround(@DrawableRes int backGroundId, @ColorRes int textColor) {

        mBtnSecondary.setBackground(ContextCompat.getDrawable(mContext,backGroundId));
        mBtnSecondary.setTextColor(ContextCompat.getColor(mContext,textColor));

    }

    /**
     * Sets only a single non-narrowed button to the view
     */
    public void setOnlyPrimaryButton(){
        // Hides the secondary button and the divider. Nothing in this class makes them visible
        // again.
        mBtnSecondary.setVisibility(GONE);
        mDivider.setVisibility(GONE);
    }

    /**
     * Sets only a single non-narrowed button to the view
     */
    public void setOnlySecondaryButton(){
        mBtnPrimary.setVisibility(GONE);
        mDivider.setVisibility(GONE);
    }

    public void setSecondaryButtonTextColor(int colour) {
        // Takes a resolved colour int, unlike the colour resource ids taken by the background
        // setters.
        this.mBtnSecondary.setTextColor(colour);
    }

    /**
     * This is the callback interface for notifying the click events for the primary and secondary
     * buttons.
     */
    public interface ICompoundButtonListener {

        /**
         * This is an event notification from PrimaryButton to its parent that it has been clicked
         */
        void onPrimaryButtonClick();

        /**
         * This is an event notification from SecondaryButton to its parent that it has been clicked
         *
         */
        void onSecondaryButtonClick();

    }


}
