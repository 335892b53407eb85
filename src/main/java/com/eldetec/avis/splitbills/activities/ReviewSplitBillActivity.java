package com.eldetec.avis.splitbills.activities;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.splitbills.interfaces.IReviewSplitBill;
import com.eldetec.avis.splitbills.presenter.ReviewSplitBillPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.lorviren.androidapp.R;

/**
 * Review of a bill split before it is confirmed.
 * Layout activity_review_split_bill: the toolbar block, tv_title_text, tv_title_body, tv_body
 * (CustomTextView), iv_cc_type, tv_cc_number, tv_primary_total, tv_secondary_total, btn_confirm.
 */
public class ReviewSplitBillActivity extends BaseActivity implements IReviewSplitBill {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_review_split_bill;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new ReviewSplitBillPresenter(this);
    }
}
