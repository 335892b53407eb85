package com.eldetec.avis.splitbills.activities;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.splitbills.interfaces.ISplitBillByView;
import com.eldetec.avis.splitbills.presenter.SplitBillByPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.lorviren.androidapp.R;

/**
 * Splitting the bill of a rental between two cards, by amount, by days or by item (one tab each).
 * Layout activity_split_bill_by: the toolbar block, tab_designate_payment (TabLayout) and
 * viewpager_designate_payments (CustomViewPager).
 */
public class SplitBillByActivity extends BaseActivity implements ISplitBillByView {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_split_bill_by;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new SplitBillByPresenter(this);
    }
}
