package com.eldetec.avis.views.activities;

import android.os.Bundle;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.TermsAndConditionPresenter;
import com.lorviren.androidapp.R;

/**
 * Terms and conditions (or the insurance card) in a web view, from the extra "url" or the rental.
 * Layout activity_terms_and_condition: the toolbar block, wv_terms (WebView), progress_bar
 * (ProgressBar) and tv_error_msg.
 */
public class TermsAndConditionActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_terms_and_condition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        String title = getIntent().getStringExtra("toolbarTitle");
        setToolbarTitle(title != null ? title : getString(R.string.txt_terms_conditions));
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new TermsAndConditionPresenter(this);
    }
}
