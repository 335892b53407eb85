package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;

import com.eldetec.avis.presenter.AddCoveragesReviewAndConfirmPresenter;
import com.eldetec.avis.presenter.AddWizardReviewAndConfirmPresenter;
import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.main.views.interfaces.IWizardReviewConfirm;
import com.lorviren.androidapp.R;

/**
 * Review and confirm of a change: coverages added to a rental (the extras carry
 * "AddOnsPriceResponse", AddCoveragesReviewAndConfirmPresenter) or a wizard number added to a
 * reservation (AddWizardReviewAndConfirmPresenter).
 * Layout activity_add_wizard_review_and_confirm: the toolbar block and the ids both presenters
 * look up (see BaseReviewAndConfirmPresenter).
 */
public class AddWizardReviewAndConfirmActivity extends BaseActivity implements IWizardReviewConfirm {

    private static final int SPLIT_BILL_CREDIT_CARD_REQUEST = 100;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_add_wizard_review_and_confirm;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("AddOnsPriceResponse")) {
            return new AddCoveragesReviewAndConfirmPresenter(this);
        }
        return new AddWizardReviewAndConfirmPresenter(this);
    }

    @Override
    public void loadSplitBillCreditcardScreen() {
        Intent intent = new Intent(this, SplitBillCreditCardActivity.class);
        intent.putExtra("showEnhancedProfileCC", false);
        startActivityForResult(intent, SPLIT_BILL_CREDIT_CARD_REQUEST);
    }

    /**
     * Back to the rentals tab of home, where the changed reservation is listed.
     */
    @Override
    public void loadUpcomingList() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("tab", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
