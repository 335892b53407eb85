/*
 * Hosts AddCoverageProtectionPresenter, kept in a field so fragments or views can reach it through
 * getPresenter. A review click passes the presenter's bundle on to the review-and-confirm screen.
 */
package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.AddCoverageProtectionPresenter;
import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.main.views.interfaces.IAddCoverageProtectionView;
import com.lorviren.androidapp.R;

/**
 * Adding coverages to a running rental; the chosen coverages go to the review screen.
 * Layout activity_add_coverage_protection: the toolbar block, rv_coverage_and_protections_list
 * (RecyclerView) and btn_review_changes (CustomButton).
 */
public class AddCoverageProtectionActivity extends BaseActivity implements IAddCoverageProtectionView {

    private AddCoverageProtectionPresenter mPresenter;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_add_coverage_protection;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        // Called once from BaseActivity.onCreate, so getPresenter returns null before that.
        mPresenter = new AddCoverageProtectionPresenter(this);
        return mPresenter;
    }

    public AddCoverageProtectionPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onReviewChangesClick(Bundle bundle) {
        Intent intent = new Intent(this, AddWizardReviewAndConfirmActivity.class);
        // These extras choose the presenter there: a bundle with "AddOnsPriceResponse" gets the
        // coverage review.
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
