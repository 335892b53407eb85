package com.eldetec.avis.splitbills.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.splitbills.fragments.SplitBillCreditCardFragment;
import com.eldetec.avis.views.activities.BaseActivity;
import com.lorviren.androidapp.R;

/**
 * The second card of a split bill: SplitBillCreditCardFragment in layout_container (a scanned
 * card opens the card form in its place); the card goes back to the caller under "splitBill".
 * Layout activity_split_bill_credit_card: the toolbar block and layout_container (FrameLayout).
 */
public class SplitBillCreditCardActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_split_bill_credit_card;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        setToolbarTitle(getString(R.string.txt_saved_credit_card_title));
        if (savedInstanceState == null) {
            Fragment fragment = new SplitBillCreditCardFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, fragment, SplitBillCreditCardFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    public void replaceFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
