/*
 * Drives the last sign-up step screen. onCreate keeps the host activity as a SignUpActivity, wires
 * the continue button to this presenter and turns the tail of the terms text into a bold,
 * coloured, clickable link. onResume sets the toolbar title and progress to step 6, so it relies
 * on onCreate having set mSignUpActivity first. Taps on the link and on the continue button are
 * passed to the view interface.
 */
package com.eldetec.avis.presenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.views.interfaces.IAcctCreationConfirmationView;
import com.lorviren.androidapp.R;

public class AcctCreationConfirmationPresenter extends BaseFragmentPresenter implements View.OnClickListener {

    private IAcctCreationConfirmationView mAcctCreationConfirmationView;
    private SignUpActivity mSignUpActivity;
    private TextView mTermsAndConditions;

    public AcctCreationConfirmationPresenter(IAcctCreationConfirmationView pView) {
        super(pView);
        mAcctCreationConfirmationView = pView;
    }

    @Override
    public void onResume() {
        mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_6_of_6));
        mSignUpActivity.setSignUpProgress(6);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View pView) {
        super.onCreate(activity, bundle, pView);
        // The cast throws ClassCastException if this presenter is hosted by any other activity.
        mSignUpActivity = (SignUpActivity) activity;
        initializeLayout(pView);
        // Must follow initializeLayout, because setTextForTermsConditions uses the
        // mTermsAndConditions field that initializeLayout sets.
        setTextForTermsConditions();
    }

    private ClickableSpan clickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            mAcctCreationConfirmationView.loadTermsAndConditions();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the span's link styling but drops the default underline.
            ds.setUnderlineText(false);
        }
    };

    private void initializeLayout(View pView) {
        mTermsAndConditions = findView(pView, R.id.txt_terms_conditions);
        Button btnContinue = findView(pView, R.id.btn_continue);
        btnContinue.setOnClickListener(this);
    }


    private void setTextForTermsConditions(){
        SpannableString ss = new SpannableString(mSignUpActivity.getString(R.string.txt_terms_and_conditions));
        // All three spans run from character offset 29 to the end, so the string resource needs at
        // least 29 characters or setSpan throws.
        ss.setSpan(clickableSpan, 29, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mSignUpActivity, R.color.text_color_primary)), 29, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD),29,ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTermsAndConditions.setText(ss);
        // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan.
        mTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View pView) {
        // Only the continue button registers this listener, so any other id is ignored.
        if (pView.getId() == R.id.btn_continue) {
                mAcctCreationConfirmationView.onContinueClick();

        }
    }
}
